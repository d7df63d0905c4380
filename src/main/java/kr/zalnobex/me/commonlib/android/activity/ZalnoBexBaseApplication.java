/*
 * Application base class that both base activities cast getApplicationContext() to in onCreate. It
 * holds a map of weak Context references, dropped on onTerminate.
 */
package kr.zalnobex.me.commonlib.android.activity;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 백패커 기본 어플리케이션.
 */
public class ZalnoBexBaseApplication extends Application {

    /**
     * 컨텍스트 캐시
     */
    private HashMap<String, WeakReference< Context >> contextRefs = new HashMap<String, WeakReference< Context >>();

    /**
     * 컨텍스트 캐시를 비운다.
     */
    public void clearContextCache() {
        // The field becomes null, so later reads of contextRefs must check for null.
        contextRefs = null;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        clearContextCache();
    }
}
