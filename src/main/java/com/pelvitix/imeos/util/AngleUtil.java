/*
 * Turns two points into an angle in degrees and a distance, and does the reverse step of placing a
 * point at a given distance and angle from a goal. Both angle methods choose among four formulas
 * from two tests: whether start lies left of end, and whether start's y exceeds end's.
 */
package com.pelvitix.imeos.util;

import com.pelvitix.imeos.ui.view.loading.Point;

public class AngleUtil {

    private static boolean isLeftOf(Point start, Point end) {
        if (start.getX() < end.getX()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMinus(Point start, Point end) {
        if (start.getY() > end.getY()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes atan of the x-difference over the reversed y-difference, then shifts or flips it by
     * quadrant. Example: start (0,0) and end (1,1) give a = -1/1 = -1, so atan is -45. Start is
     * not "minus" but is left of end, so the result is -45 + 90 = 45.
     */
    public static double calculateAngleBySin(Point start, Point end) {
        float a = (start.getX() - end.getX()) / (end.getY() - start.getY());
        if (isMinus(start, end)) {
            if (isLeftOf(start, end)) {
                return -Math.toDegrees(Math.atan(a)) - 90;
            } else {
                return -Math.toDegrees(Math.atan(a));
            }
        } else {
            if (isLeftOf(start, end)) {
                return Math.toDegrees(Math.atan(a)) + 90;
            } else {
                return Math.toDegrees(Math.atan(a));
            }
        }
    }

    /**
     * Uses atan of the absolute slope, which is 0 to 90 degrees, and puts it into the matching
     * quadrant, so results fall between -180 and 180. Example: start (0,0) and end (1,1) give 180
     * - 45 = 135, and start (0,0) and end (1,-1) give 45 - 180 = -135.
     */
    public static double calculateAngleByTan(Point start, Point end) {
        float a = Math.abs((start.getY() - end.getY()) / (start.getX() - end.getX()));
        if (isMinus(start, end)) {
            if (isLeftOf(start, end)) {
                return Math.toDegrees(Math.atan(a)) - 180;
            } else {
                return -Math.toDegrees(Math.atan(a));
            }
        } else {
            if (isLeftOf(start, end)) {
                return 180 - Math.toDegrees(Math.atan(a));
            } else {
                return Math.toDegrees(Math.atan(a));
            }
        }
    }

    public static double calculateDistance(Point pos1, Point pos2) {
        double a = Math.abs(pos1.posX - pos2.posX);
        double b = Math.abs(pos1.posY - pos2.posY);
        double c = Math.sqrt((a * a) + (b * b));
        return c;
    }

    /**
     * 根据给定的目标角度的逆向角，计算距离在目标位置上，大小为distance的点的位置坐标
     *
     * @param distance 距离点的距离
     * @param angle    目标角度的逆向角
     * @param goal     目标位置
     * @return 点的位置坐标
     */
    public static Point calculatePosition(float distance, float angle, Point goal) {
        // Negates the angle before using cos and sin. Example: distance 10, angle 90 and goal
        // (5,5) give radian -π/2, so x ≈ 5 and y = 5 - 10 = -5.
        double radian = Math.toRadians(-angle);
        double y = distance * (Math.sin(radian));
        double x = distance * (Math.cos(radian));
        x += goal.getX();
        y += goal.getY();
        return new Point((float) x, (float) y);
    }
}
