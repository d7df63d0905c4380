/*
 * Base fragment for pager pages. onCreateView wraps the content view that a subclass builds in
 * createContent inside a full-size RelativeLayout. moveContentToTop can later re-attach that
 * content as the container's first child. The host Activity is kept in an ActivityHolder, which
 * setActivity, onAttach, getAppContext and getHostActivity fill on first need and never replace
 * once it is set. Both getters fall back to the fragment's current activity, and they log a reset
 * request when no activity can be found.
 */
package kr.zalnobex.me.commonlib.android.viewpager;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import kr.zalnobex.me.commonlib.android.util.DebugLog;

public abstract class ViewPagerFragment extends Fragment {
	protected ActivityHolder activityHolder;
	protected RelativeLayout container;
	protected RelativeLayout content;
	protected boolean viewCreated = false;
	protected int pageIndex = 0;

	public String title;

	public final void setActivity(Activity activity) {
		// A null argument is ignored and an existing holder is kept, so only the first non-null
		// activity is ever stored.
		if(activity == null) {
			return;
		}

		if(activityHolder != null) {
			return;
		}

		if(DebugLog.enabled) {
			DebugLog.log(getClass().getSimpleName(), "setActivity set FragmentGlobalInstance");
		}

		activityHolder = new ActivityHolder(activity);
	}
	/* Method Area 'abstract' */
    /**
     * Page를 생성하기 위한 뷰들을 만든다.
     * 여기서 content를 생성해 두어야 onCreateView()에서 container에 붙는다.
     * 
     * @param inflater : xml->뷰화 객체
     */
    public abstract void createContent(LayoutInflater inflater);


	/* Method Area 'public' */
	// content를 container의 첫 번째 자식으로 다시 붙이고 포커스를 요청한다.
    public void moveContentToTop() {
    	// Removing and re-adding puts content at index 0. Before onCreateView has run, container
    	// is null and nothing happens.
    	if(container != null && container.getChildCount() > 0) {
    		container.removeView(content);
    		container.addView(content, 0);
    		container.requestFocus();
    	} 
    }
    
    public final void logResetRequest() {
    	if(DebugLog.enabled) DebugLog.log("resetApp", "REQ_RESTART_CODE --- called");
    }

	/**
	 * ActivityHolder의 Activity를 반환한다. 얻을 수 없으면 null.
	 * @return
	 */
	public final Context getAppContext() {
		Context ctx = null;
		try {
			// Each path inside this try returns, so the code after the catch runs only when an
			// exception was thrown here.
			if(activityHolder != null) {
				return activityHolder.getActivity();
			}
			if(getActivity() != null) {
				activityHolder = new ActivityHolder(getActivity());
				return activityHolder.getActivity();
			}
			// Reached only when getActivity() is null, so this always logs a reset request and
			// returns null.
			if(getActivity() == null || getActivity().getApplicationContext() == null) {
				logResetRequest();
				return ctx;
			}
		} catch(Exception e) {
			if(DebugLog.enabled) {
				DebugLog.log(e);
			}

			logResetRequest();
		}

		// This is the exception fallback: it returns the application context, or null if that
		// lookup also fails.
		try {
			if(getActivity().getApplicationContext() != null) {
				ctx = getActivity().getApplicationContext();
			}
		} catch(Exception e) {
			if(DebugLog.enabled) {
				DebugLog.log(e);
			}

			logResetRequest();
		}

		return ctx;
	}

	/**
	 * ActivityHolder의 Activity를 반환한다.
	 * @return 얻을 수 없으면 null
	 */
	public final Activity getHostActivity() {
		try {
			Activity act = null;
			// Same lookup order as getAppContext but without the application-context fallback. It
			// returns null when no activity is available or when the lookup throws.
			if(activityHolder != null) {
				act = activityHolder.getActivity();
			} else if(getActivity() != null){
				activityHolder = new ActivityHolder(getActivity());
				act = activityHolder.getActivity();
			} else {
				logResetRequest();
			}

			return act;
		} catch(Exception e) {
			logResetRequest();

			if(DebugLog.enabled) {
				DebugLog.log(e);
			}
		}

		return null;
	}

	/**
	 * 객체 생성 안된 경우 생성해두는 용도.
	 * @param ctx
	 */
	@Override
	public void onAttach(Context ctx) {
		super.onAttach(ctx);
		// The cast requires the attached context to be an Activity. A holder already set by
		// setActivity is left unchanged.
		if(ctx != null && activityHolder == null) {
			activityHolder = new ActivityHolder((Activity)ctx);
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every create and set again in onCreateView, so the flag tells whether a view
        // has been built since the last onCreate.
        viewCreated = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	viewCreated = true;
    	
    	RelativeLayout layout = new RelativeLayout(getActivity());
    	layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    	// createContent must assign content at this point, because the addView call below attaches
    	// it to the new layout.
    	createContent(inflater);
    	this.container = layout;
    	this.container.addView(this.content);
    	return this.container;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
