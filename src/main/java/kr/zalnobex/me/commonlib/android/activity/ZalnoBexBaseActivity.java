package kr.zalnobex.me.commonlib.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import kr.zalnobex.me.commonlib.android.activity.marker.ActivityMarker;
import kr.zalnobex.me.commonlib.android.exception.ZalnoBexException;
import kr.zalnobex.me.commonlib.android.util.ActivityHandler;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * 
 * 안드로이드 네이티브 액티비티를 확장한 액티비티로 자주 쓰이는 메소드들을 정의함.
 * 
 */
public abstract class ZalnoBexBaseActivity extends Activity {


	/**
	 * 어플리케이션 컨텍스트.
	 */
	protected ZalnoBexBaseApplication application = null;

	/** 로딩/알림 다이얼로그 */
	public Dialog loadingDialog = null;
	public ProgressDialog progressDialog = null;
	public ActivityHandler loadingHandler = null;
	/**
	 * This task calls loadingHandler, which onCreate() creates, so it must not run before
	 * onCreate().
	 */
	public Runnable removeLoadingTask = new ActivityRemoveLoadingTask(this);

	/**
	 * 클릭 처리 중 중복 클릭을 막기 위한 플래그.
	 */
	protected boolean clickEnabled;

	/** true이면 -8888 결과를 받아도 종료하지 않는다. */
	protected boolean suppressResult = false;

    /**
	 * 마지막 예외 값.
	 */
    protected ZalnoBexException lastException = null;

	/**
	 * getContentView()로 받은 화면 뷰.
	 */
    protected ViewGroup baseViewGroup = null;

	protected ActivityMarker holder;

    /**
     * 뷰를 baseViewGroup에 추가한다.
     */
    public void addBaseActViewGroup(View view)
    {
    	// baseViewGroup is set only when getLayoutId() returns 0 or less and getContentView()
    	// returns a ViewGroup. In every other case it stays null and this call throws.
    	baseViewGroup.addView(view);
    }

    /***
     * 화면 구성하는 view를 반환한다. 실제로 보여지는 화면 view이다.
     */
    abstract protected View getContentView();

    /**
     * 서브에서 화면 ID정보를 가지고 온다.
     */
    abstract protected int getLayoutId();

	/**
	 * 백패커 기본 액티비티를 종료 시킴.
	 * @param   finishResultCode 종료 결과 코드
	 */
	public final void finishWithResult(int finishResultCode) {

        DebugLog.log(this,"onFinishActivity resultCode " + finishResultCode);

		// Dialogs are dismissed and cleared before finish() so that none is left showing on a
		// finishing activity.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}

		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}

        // setResult() must come before finish() for the code to reach the caller's
        // onActivityResult().
        setResult(finishResultCode);
        finish();
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected  void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        clickEnabled = true;

        // 핸들러들을 생성한다.
        loadingHandler = new ActivityHandler(this);

        synchronized (this) {
            // 실제로 보여지는 뷰를 구성한다. 추가 시킨다.
            int layoutId = getLayoutId();
            // getContentView() is always called, even when a layout id is used. It must return a
            // ViewGroup or null, because any other View throws ClassCastException here.
            ViewGroup contentView = (ViewGroup)getContentView();
            // A positive layout id takes priority. The view from getContentView() is then ignored
            // and baseViewGroup stays null.
            if (layoutId > 0) {
                this.setContentView(layoutId);
            } else if (contentView != null) {
                baseViewGroup = contentView;
                this.setContentView(baseViewGroup);
            }
            suppressResult = false;
            lastException = null;

        }
        // This cast requires the app's Application class to be ZalnoBexBaseApplication or a
        // subclass of it.
        application = (ZalnoBexBaseApplication) this.getApplicationContext();
    }

	/**
	 * 태그가 숫자인 뷰의 공통 클릭(88: 화면 종료, 96: 메인화면 이동, 99: 프로그램 종료)을 처리한다.
	 * @param v View
	 */
    public void onClick(View v) {

		try {
			if (clickEnabled)
			{
				// This blocks a second click while one is being handled. The finally block always
				// turns it back on, also after an exception.
				clickEnabled = false;
				// The pattern also matches an empty tag, a lone "-" and numbers too large for an
				// int. For these, parseInt throws NumberFormatException, which is caught and
				// logged.
				if (null != v.getTag() && v.getTag().toString().matches("^[-0-9]*$")) {
					DebugLog.log("onClick aaa", "v.getTag().toString() " + v.getTag().toString());
					switch (Integer.parseInt(v.getTag().toString())) {
						case 99:
							// The dialog is kept in loadingDialog so that finishWithResult() can
							// dismiss it.
							loadingDialog = new AlertDialog.Builder(this)
									.setTitle("프로그램종료")
									.setMessage("\n어플을 종료하시겠습니까?\n")
									.setPositiveButton("종료", new ActivityExitListener(this))
									.setNegativeButton("취소", new ActivityExitCancelListener(this))
									.create();

							loadingDialog.show();

							break;
						case 88: // 화면 종료일때 사용

							finish();

							break;
						case 96: // 메인화면 이동

							loadingDialog = new AlertDialog.Builder(this)
									.setTitle("메인화면으로")
									.setMessage("메인화면으로 이동하시겠습니까?")
									.setPositiveButton("이동", new ActivityMainListener(this))
									.setNegativeButton("취소", new ActivityMainCancelListener(this))
									.create();

							loadingDialog.show();

							break;
						default:
							break;
					}
				}

				clickEnabled = true;
			}

		} catch (Exception e) {
			DebugLog.log(e);
			clickEnabled = true;
		} finally {
			clickEnabled = true;
		}

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 외부의 중단 액티비티 등에서 결과 값을 받았을 때 이 함수로 들어옴.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.log("ZalnoBexBaseActivity","actActivityResult requestCode " + requestCode);
        DebugLog.log("ZalnoBexBaseActivity","actActivityResult resultCode " + resultCode);

        // -9999 and -8888 are the codes the exit and go-to-main dialogs finish with. Each activity
        // based on this class finishes with the same code, so the code passes down the whole
        // stack.
        if(resultCode == -9999) {
            finishWithResult(-9999);
        } else if (resultCode == -8888) {
            // suppressResult lets an activity stop the -8888 chain and stay open. onCreate()
            // resets it to false.
            if (!suppressResult) {
                finishWithResult(-8888);
            }
        } else if (resultCode == -9999) {
            finishWithResult(-9999);
        } else {
            DebugLog.log("ZalnoBexBaseActivity","call  actActivityResult ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        lastException = null;
        // A dialog still showing is dismissed, and a queued removeLoadingTask is dropped.
        removeLoadingTask.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
