package kr.jalveren.idus.emoticon.activity;

/**
 * Stage of the AdMob banner, held in admobState; onCreate resets it to none.
 */
public enum FloatingService$GgAdmobState
{
    none,
    init,
    resume,
    pause
}
