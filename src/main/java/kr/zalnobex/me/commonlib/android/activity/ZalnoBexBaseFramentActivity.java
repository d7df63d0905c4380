package kr.zalnobex.me.commonlib.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import kr.zalnobex.me.commonlib.android.activity.marker.ActivityMarker;
import kr.zalnobex.me.commonlib.android.exception.ZalnoBexException;
import kr.zalnobex.me.commonlib.android.util.ActivityHandler;
import kr.zalnobex.me.commonlib.android.util.DebugLog;

/**
 * AppCompatActivity를 확장한 백패커 기본 액티비티. 생명주기마다 서브 클래스의 작업 메소드를 호출한다.
 * 
 */
abstract public class ZalnoBexBaseFramentActivity extends AppCompatActivity {


	/**
	 * 어플리케이션 컨텍스트.
	 */
	protected ZalnoBexBaseApplication application = null;

	/* 마지막 예외 값. */
	protected ZalnoBexException lastException = null;

	/** 로딩/알림 다이얼로그 */
	public Dialog loadingDialog = null;
	public ProgressDialog progressDialog = null;
	public ActivityHandler loadingHandler = null;
	/**
	 * This task calls removeLoading(), which uses loadingHandler, so it must not run before
	 * onCreate().
	 */
	public Runnable removeLoadingTask = new FragmentRemoveLoadingTask(this);
	protected boolean clickEnabled;

	/** true이면 -8888 결과를 받아도 종료하지 않는다. */
	protected boolean suppressResult = false;

    /**
	 * getContentView()로 받은 화면 뷰.
	 */
    protected ViewGroup baseViewGroup = null;

	protected ActivityMarker holder;

	/**
	 * 액티비티가 호출된 다음 초기화 해야 할 데이터들을 불러 오는 함수
	 * @param savedInstanceState definition
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 뷰를 baseViewGroup에 추가한다.
	 */
	public void addBaseActViewGroup(View view) {
		// baseViewGroup is set only when getLayoutId() returns 0 or less and getContentView()
		// returns a ViewGroup. Otherwise it is null and this call throws.
		baseViewGroup.addView(view);
	}

	/**
	 * 백패커 기본 액티비티를 종료 시킴.
	 * @param   resultCode 종료 결과 코드
	 */
	public final void finishWithResult(final int resultCode) {

        DebugLog.log(this,"onFinishActivity resultCode " + resultCode);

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
        setResult(resultCode);
        finish();
	}

    /**
     * 화면이 보여지면서 기능적 설정을 하고자 할때 사용
     */
    protected abstract void onStartWork();
    /**
     * 화면이 일시 멈추었을 때 기능적 설정을 하고자 할 때 사용
     */
    protected abstract void onPauseWork();
    /**
     * 화면이 멈추고 해야할 기능 설정을 할때 사용
     */
    protected abstract void onStopWork();

    /**
     * 화면이 종료되었을 때, 해야할 내용들을 설정하는 곳
     */
    protected abstract void onDestroyWork();

    /**
     * 화면이 다시 보여질 때 해야하는 기능들에 대한 설정
     */
    protected abstract void onResumeWork();

    /**
     * 화면 구성하는 view를 반환한다. 실제로 보여지는 화면 view이다.
     * @return View
     */
    abstract protected View getContentView();

    /**
     * 화면을 구성하는 layout idx를 반환한다.
     * @return int
     */
    abstract protected int getLayoutId();

    /**
     * 화면에 필요한 View 정보를 바인딩한다.
     */
    abstract protected void onBindViews();
    abstract protected void onUnhandledClick(View v);
    abstract protected void handleActivityResult(int requestCode, int resultCode, Intent intent);

	/**
	 * 로딩창을 삭제한다.
	 */
	public void removeLoading() {
		// This cancels queued runs of removeLoadingTask before the dialog goes. It throws
		// NullPointerException if called before onCreate().
		loadingHandler.removeCallbacks(removeLoadingTask);

		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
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
        // based on this class repeats the code, so it passes down the stack.
        if(resultCode == -9999) {
            finishWithResult(-9999);
        } else if (resultCode == -8888) {
            // When suppressResult is true, a -8888 is dropped here and never reaches
            // handleActivityResult().
            if (!suppressResult) {
                finishWithResult(-8888);
            }
        } else if (resultCode == -9999) {
			finishWithResult(-9999);
		} else {
            DebugLog.log("ZalnoBexBaseActivity","call  actActivityResult ");
            // Only result codes other than -9999 and -8888 reach the subclass.
            handleActivityResult(requestCode, resultCode, data);
        }
    }

	/**
	 * 태그가 숫자인 뷰의 공통 클릭을 처리하고, 그 외에는 onUnhandledClick()으로 넘긴다.
	 * @param v View
	 */
    public void onClick(View v) {

		try {
			if (clickEnabled)
			{
				clickEnabled = false;
				// Only tags parseInt accepts pass this pattern. An empty tag, a lone "-" or a longer
				// number goes to onUnhandledClick() below.
				if (null != v.getTag() && v.getTag().toString().matches("^-?[0-9]{1,9}$")) {
					DebugLog.log("onClick aaa", "v.getTag().toString() " + v.getTag().toString());
					switch (Integer.parseInt(v.getTag().toString())) {
						case 99:
							loadingDialog = new AlertDialog.Builder(this)
									.setTitle("프로그램종료")
									.setMessage("\n어플을 종료하시겠습니까?\n")
									.setPositiveButton("종료", new FragmentExitListener(this))
									.setNegativeButton("취소", new FragmentExitCancelListener(this))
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
									.setPositiveButton("이동", new FragmentMainListener(this))
									.setNegativeButton("취소", new FragmentMainCancelListener(this))
									.create();

							loadingDialog.show();

							break;
						default:

							// Numeric tags other than 88, 96 and 99 go to the subclass, as do
							// views without a numeric tag.
							onUnhandledClick(v);

							break;
					}

				} else {

					onUnhandledClick(v);

				}

				clickEnabled = true;
			}

		} catch (Exception e) {
			// A handler that threw is not called again for the same click.
			DebugLog.log(e);
			clickEnabled = true;
		} finally {
			clickEnabled = true;
		}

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
            int layoutId = this.getLayoutId();
            // getContentView() is always called. It must return a ViewGroup or null, because any
            // other View throws ClassCastException here.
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
        // The cast requires the app's Application class to be ZalnoBexBaseApplication. It is set
        // before initData() runs, so subclasses can use application there.
        application = (ZalnoBexBaseApplication) this.getApplicationContext();

        //초기 데이터 초기화
        initData(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        lastException = null;
        // A dialog still showing is dismissed, and a queued removeLoadingTask is dropped.
        removeLoading();

        // onDestroyWork() runs after super.onDestroy() and after lastException has been cleared.
        onDestroyWork();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // In every lifecycle hook the subclass work runs after the framework call has returned.
        onPauseWork();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeWork();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        onStartWork();
    }


    @Override
    protected void onStop() {
        super.onStop();
        onStopWork();
    }
}
