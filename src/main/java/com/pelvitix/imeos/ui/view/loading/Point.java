/*
 * Mutable 2D point that also carries an angle, used as the animated value: the evaluator fills in
 * position and angle, and the rocket views read them back to place and rotate the rocket. clone()
 * relies on Object.clone, which copies the three fields.
 */
package com.pelvitix.imeos.ui.view.loading;

public class Point implements Cloneable{
    public float posX;
    public float posY;
    public float currentAngle;

    public Point() {
    }

    public Point(float posX, float posY) {
        this.posX = posX;
        this.posY = posY;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public float getCurrentAngle() {
        return currentAngle;
    }

    public float getX() {
        return posX;
    }

    public float getY() {
        return posY;
    }

    /**
     * Returns this so the angle can be set inline on a freshly computed point.
     */
    public Point setCurrentAngle(float currentAngle) {
        this.currentAngle = currentAngle;
        return this;
    }

    public void setX(float x) {
        posX = x;
    }

    public void setY(float y) {
        this.posY = y;
    }

    @Override
    public String toString() {
        return "Point{" +
                "x=" + posX +
                ", y=" + posY +
                '}';
    }
}
