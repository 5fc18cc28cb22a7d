/*
 * Base for a banner view that a subclass describes through a layout id, a stub id, an availability
 * check and a setup step. showIn inflates the layout into a ViewStub already in the activity and
 * collapses the stub if any step fails. slideIn instead inflates a fresh view, appends it to a
 * container and, for UP or DOWN, schedules a slide animation. Both paths check isAvailable first
 * and pass the inflated view to setupView.
 */
package com.evdetor.dev259160.app300929;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnimatedBanner {
    boolean initialized = false;
    PanelHost host;

    /**
     * Returns null when the banner is unavailable or there is no inflater. Inflating with a null
     * root means the layout's own root layout parameters are not applied, and setupView's result
     * is ignored here.
     */
    public View createView(LayoutInflater inflater) {
        int layoutId = getLayoutId();
        View view = null;
        if (isAvailable() && inflater != null) {
            view = inflater.inflate(layoutId, null);
            if (view != null) {
                setupView(view);
            }
        }
        return view;
    }

    protected abstract int getLayoutId();

    protected void onAttach(Activity activity) {
    }

    protected abstract int getStubId();

    protected void onDetach(Activity activity) {
    }

    protected void onResume(Activity activity) {
    }

    protected abstract boolean setupView(View view);

    protected abstract boolean isAvailable();

    /**
     * Returns true only when the stub exists, ScreenUtils.canShow allows it, inflation yields a
     * view and setupView reports success.
     */
    public boolean showIn(Activity activity) {
        boolean shown;
        if (isAvailable() && activity != null) {
            ViewStub viewStub = (ViewStub) activity.findViewById(getStubId());
            if (activity != null && viewStub != null) {
                if (ScreenUtils.canShow(activity)) {
                    // 50dp minimum height in pixels
                    int minHeight = (int) ((activity != null
                            ? activity.getResources().getDisplayMetrics().density : 1.0f) * 50.0f + 0.5f);

                    viewStub.setLayoutResource(getLayoutId());
                    // NO_ID keeps the id declared in the layout instead of replacing it with a
                    // stub-assigned one.
                    viewStub.setInflatedId(View.NO_ID);
                    View adView = viewStub.inflate();

                    if (adView != null) {
                        // With density 2.0 the height is 2.0 * 50 + 0.5 = 100.5, truncated to 100
                        // px; the added 0.5 rounds to the nearest pixel.
                        if (minHeight > 0) {
                            adView.setMinimumHeight(minHeight);
                        }
                        shown = setupView(adView);
                    } else {
                        shown = false;
                    }
                } else {
                    shown = false;
                }
                // Setting the stub to GONE on any failure means the banner slot takes no layout
                // space.
                if (!shown) {
                    viewStub.setVisibility(View.GONE);
                }
            } else {
                shown = false;
            }
        } else {
            shown = false;
        }
        return shown;
    }

    /**
     * Returns true whenever a view was created and added, whether or not an animation was
     * scheduled; returns false for a null activity or container, or when createView yields null.
     */
    public boolean slideIn(Activity activity
            , ViewGroup container, SlideDirection direction) {
        View adView;
        boolean added = false;

        if (activity != null && container != null) {
            adView = createView(activity.getLayoutInflater());
        } else {
            return false;
        }

        if (adView != null) {
            container.addView(adView);

            // Both directions move the view by its own full height (1.0 down, -1.0 up) over 500 ms
            // on an accelerating curve, starting 20000 ms after it was added. Without canAnimate
            // the view is only added.
            switch (direction) {
                case DOWN:
                    if (WindowUtils.canAnimate(activity)) {
                        // A Handler built this way binds to the calling thread's Looper, so
                        // slideIn must run on a thread that has one.
                        Handler mHandler = new Handler();
                        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
                                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                , Animation.RELATIVE_TO_SELF, 1.0f);
                        anim.setDuration(500);
                        anim.setInterpolator(new AccelerateInterpolator(1.0f));
                        anim.setAnimationListener(new SlideAnimationListener(adView));

                        mHandler.postDelayed(new DelayedAnimationStart(adView, anim), 20000);
                        return true;
                    }
                    break;
                case UP:
                    if (WindowUtils.canAnimate(activity)) {
                        Handler mHandler = new Handler();
                        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0
                                , Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0
                                , Animation.RELATIVE_TO_SELF, -1.0f);
                        anim.setDuration(500);
                        anim.setInterpolator(new AccelerateInterpolator(1.0f));
                        anim.setAnimationListener(new SlideAnimationListener(adView));

                        mHandler.postDelayed(new DelayedAnimationStart(adView, anim), 20000);
                    }
                    break;
                default:
                    break;
            }
            added = true;
        }

        return added;
    }
}
