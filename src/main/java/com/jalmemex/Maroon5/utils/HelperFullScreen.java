package com.jalmemex.Maroon5.utils;

import android.app.Activity;
import android.view.View;

/**
 * Hides the system bars together with the given views, and shows both again on exit.
 */
public class HelperFullScreen
{
	private Activity			m_context = null;
	private View[]				m_views = null;

    /**
     * With no views passed, varargs gives an empty array, so only the system bars change.
     */
    public HelperFullScreen(Activity context, View... views)
    {
    	m_context = context;
    	m_views = views;
    }

	public void enterFullScreenMethod ()
	{
		// Flags go on the decor view so they apply to the whole window; every entry in m_views
		// must be non-null.
		hideSystemUiMethod(m_context.getWindow().getDecorView());
		for(int i = 0; i < m_views.length; i++) {
            View item = m_views[i];
            item.setVisibility(View.GONE);
            item.invalidate();
        }
	}

	public void exitFullScreenMethod ()
	{
		showSystemUiMethod(m_context.getWindow().getDecorView());
		for(int i = 0;i< m_views.length ; i++)
		{
			m_views[i].setVisibility(View.VISIBLE);
			m_views[i].invalidate();
		}
	}

	// This snippet hides the system bars.
	private void hideSystemUiMethod (View view)
	{
		// Set the IMMERSIVE flag.
		// Set the content to appear under the system bars so that the content
		// doesn't resize when the system bars hide and show.
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
								 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								 | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
								 | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide stat
	}

	// This snippet shows the system bars. It does this by removing all the flags
	// except for the stable layout flag.
	private void showSystemUiMethod(View view)
	{
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
	}
}
