/*
 * The same rocket animation as RocketLoadingView, with a start/recycle cycle. The first start()
 * shoots the rocket and then circles it around the background center, while later calls skip the
 * shoot and only restart the circle. recycle(), which also runs on detach, ends and drops both
 * animators, clears started and re-inflates the layout, so the next start() shoots again from
 * fresh views. backToLoading() and stop() halt the animation but leave started set.
 */
package com.pelvitix.imeos.ui.view.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvitix.imeos.R;
import com.pelvitix.imeos.util.AngleUtil;
import com.pelvitix.imeos.util.ViewUtil;

public class RocketLoadingView2 extends RelativeLayout {
    // 火箭飞行动画
    ValueAnimator flyAnimator;
    // 发射动画
    AnimatorSet shootAnimator;
    // 圆周运动一圈的时长
    int circleDuration = 3000;
    int shootDuration = 1000;
    // 发射终点相对于背景中心点的偏移
    float shootOffset = 230;
    boolean started = false;
    ImageView rocketView;
    View backgroundView;

    public RocketLoadingView2(Context context) {
        this(context,null);
    }

    public RocketLoadingView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_rocket_loading,this);
        rocketView = findViewById(R.id.iv_rocket);
        backgroundView = findViewById(R.id.rocket_background);

    }

    // 取消动画并重新加载布局
    private void reset() {
        if(flyAnimator!=null)flyAnimator.cancel();
        if(shootAnimator!=null)shootAnimator.cancel();
        // Re-inflating discards any translation, scale and rotation the animators left on the old
        // rocket; the view fields must be looked up again because the old children are gone.
        removeAllViews();
        LayoutInflater.from(getContext()).inflate(R.layout.view_rocket_loading,this);
        rocketView = findViewById(R.id.iv_rocket);
        backgroundView = findViewById(R.id.rocket_background);
    }

    // 开始匀速圆周运动
    final void flyInCircle() {
        // The previous circle is stopped, so only one animator moves the rocket.
        if(flyAnimator!=null)flyAnimator.cancel();
        // Both points are read from the views as they are now, so the radius is the rocket's
        // current distance from the background center, cached by the new evaluator.
        Point startValue = ViewUtil.getCenterPoint(rocketView);
        Point target = ViewUtil.getCenterPoint(backgroundView);
        Log.d("RocketLoadingView", "flyInCircle start point : " + startValue);
        Log.d("RocketLoadingView", "flyInCircle: " + AngleUtil. calculateAngleByTan(startValue,target));
        // Start and end are the same point because the evaluator draws the full circle from
        // fraction alone.
        flyAnimator = ValueAnimator.ofObject(new PointEvaluator(target),
                startValue,startValue);
        flyAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Point currentPoint = (Point) animation.getAnimatedValue();
                // The evaluator gives the rocket's center, while setX/setY take its top-left
                // corner, so half the size is subtracted; this uses integer division, so a height
                // of 45 gives 22.
                currentPoint.setX(currentPoint.getX() - rocketView.getWidth() / 2);
                currentPoint.setY(currentPoint.getY() - rocketView.getHeight() / 2);
                rocketView.setX(currentPoint.getX());
                rocketView.setY(currentPoint.getY());
                // An angle of 90 gives a rotation of -135.
                rocketView.setRotation(-currentPoint.getCurrentAngle() - 45); // 设置方向
                invalidate();
            }
        });
        flyAnimator.setDuration(circleDuration);
        flyAnimator.setRepeatCount(ValueAnimator.INFINITE);
        flyAnimator.start();
    }

    // 发射火箭，缩小，向背景图片中心点进发
    private void shoot(LoggingListener listener) {
        String bgPositionInfo = String.format("关于背景original：x--%f,y--%f",backgroundView.getX(),backgroundView.getY());
        String bgTranslationInfo = String.format("关于背景translation：x--%f,y--%f",backgroundView.getTranslationX(),
                backgroundView.getTranslationY());
        String bgSizeInfo = String.format("关于背景宽度：width--%d,messuredWidth--%d",backgroundView.getWidth(),backgroundView.getMeasuredWidth());

        // Translation runs from 0 to the delta, which is measured from the rocket's current center
        // to (background center x + 230, background center y - 230).
        float startX = rocketView.getX()+rocketView.getWidth()/2;
        float startY = rocketView.getY()+rocketView.getHeight()/2;
        float bgCenterX = backgroundView.getX()+backgroundView.getWidth()/2;
        float bgCenterY = backgroundView.getY()+backgroundView.getHeight()/2;
        float endX = bgCenterX+shootOffset;
        float endY = bgCenterY-shootOffset;
        float deltaX =  endX-startX;
        float deltaY =  endY-startY;
        // Scale and movement run together for shootDuration, ending at 40% size.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(rocketView,"scaleX",1f,0.4f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(rocketView,"scaleY",1f,0.4f);
        ObjectAnimator xAnim = ObjectAnimator.ofFloat(rocketView,"translationX",0,deltaX);
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(rocketView,"translationY",0,deltaY);
        shootAnimator = new AnimatorSet();
        shootAnimator.playTogether(scaleXAnim,scaleYAnim,xAnim,yAnim);
        shootAnimator.setDuration(shootDuration);
        // This listener is what chains the circle after the shoot.
        shootAnimator.addListener(listener);
        shootAnimator.start();
    }

    /**
     * Cancels only the circle; started stays true, so the next start() builds a new circle from
     * the rocket's current spot without a shoot.
     */
    public void backToLoading() {
        if(flyAnimator!=null)flyAnimator.cancel();
    }

    public boolean hasStart() {
        return started;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching runs recycle(), so a view that is attached again starts with a shoot.
        super.onDetachedFromWindow();
        recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void recycle() {
        // Clearing started makes the next start() run the shoot again.
        started=false;
        if(shootAnimator!=null) {
            // Ending a running shoot fires its listener, which starts a circle; the block below
            // then ends and clears that circle.
            shootAnimator.end();
            shootAnimator = null;
        }
        if(flyAnimator!=null) {
            flyAnimator.end();
            flyAnimator=null;
        }
        // Both fields are null by now, so reset() only rebuilds the views.
        reset();
    }

    public void start() {
        // Already started: skip the shoot and restart the circle from the rocket's current
        // position.
        if(started) {
            flyInCircle();
            return;
        }
        started = true;
        // Both onAnimationEnd forms start the circle, so either callback style triggers it; a
        // second call only replaces the first circle.
        shoot(new LoggingListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Log.d("RocketLoadingView", "on shooting AnimationEnd , start fly in circle.");
                flyInCircle();
            }

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                super.onAnimationEnd(animation);
                Log.d("RocketLoadingView", "on shooting AnimationEnd , start fly in circle." + isReverse);
                flyInCircle();
            }
        });
    }

    public void stop() {
        // Only running animators are ended. Ending a running shoot starts a circle through its
        // listener, and that circle is then ended by the second check. The fields stay set and
        // started stays true.
        if(shootAnimator!=null&&shootAnimator.isRunning()) {
            shootAnimator.end();
        }
        if(flyAnimator!=null&&flyAnimator.isRunning()) {
            flyAnimator.end();
        }
    }

    // 打印日志
    class LoggingListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            Log.d("RocketLoadingView", "onAnimationStart: ");
        }

        @Override
        public void onAnimationStart(Animator animation, boolean isReverse) {
            Log.d("RocketLoadingView", "onAnimationStart: ");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.d("RocketLoadingView", "onAnimationEnd: ");
        }

        @Override
        public void onAnimationEnd(Animator animation, boolean isReverse) {
            Log.d("RocketLoadingView", "onAnimationEnd: "+isReverse);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            Log.d("RocketLoadingView", "onAnimationCancel: ");
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            Log.d("RocketLoadingView", "onAnimationRepeat: ");
        }
    }
}
