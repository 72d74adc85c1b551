/*
 * Turns animation progress into a point on a circle around a fixed target, starting where the
 * first start value lies and sweeping one full turn per animation cycle, with the angle stored on
 * the point so the view can rotate to match.
 */
package com.pelvitix.imeos.ui.view.loading;

import android.animation.TypeEvaluator;

import com.pelvitix.imeos.util.AngleUtil;

// 以目标点为圆心，按动画进度计算圆周上的位置
public class PointEvaluator implements TypeEvaluator<Point> {
    private Point target;
    private boolean firstEvaluation = true;
    private float startAngle;
    private float distance;

    public PointEvaluator(Point target) {
        this.target = target;
    }

    @Override
    public Point evaluate(float fraction, Point startValue, Point endValue) {
        // Radius and start angle come from the first start value and are then reused, so each
        // repeat of an infinite animator restarts from the same angle; endValue is never read.
        if (firstEvaluation) {
            startAngle = (float) AngleUtil.calculateAngleByTan(startValue, target);
            distance = (float) AngleUtil.calculateDistance(startValue,target);
            firstEvaluation = false;
        }
        // For example, startAngle 30 with fraction 0.5 gives 210, and fraction 1 gives 390, one
        // full turn on.
        float angle = startAngle + fraction * 360;
        Point point = AngleUtil.calculatePosition(distance,angle,target);
        point.setCurrentAngle(angle);
        return point;
    }

}
