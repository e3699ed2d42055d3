/*
 * A Line2D.Double that, whenever its endpoints are set through a constructor or either setLine
 * overload here, orders the endpoints by x and by y and derives the slopes dy/dx and dx/dy.
 * getY(x) and getX(y) use these to evaluate the infinite line through both points. Coordinates are
 * truncated to int for ordering and slopes, so fractional endpoints give approximate slopes.
 */
package com.lorreren.common;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

public class LineCalc extends Line2D.Double {

	/**
	 * The XY points are ordered by truncated x, the YX points by truncated y; the start is the end
	 * with the smaller value.
	 */
	Point2D startPointXY;
	Point2D endPointXY;
	Point2D startPointYX;
	Point2D endPointYX;

	/**
	 * speedYX is dx/dy and speedXY is dy/dx; each is 0 when its divisor would be 0.
	 */
	double speedYX = 0;
	double speedXY = 0;

	public LineCalc(Line2D line) {
		super(line.getP1(), line.getP2());
		calculate();
	}

	public LineCalc(Point2D p1, Point2D p2) {
		super(p1, p2);
		calculate();
	}

	public LineCalc(double X1, double Y1, double X2, double Y2) {
		super(X1, Y1, X2, Y2);
		calculate();
	}

	/**
	 * For the line (0,0)-(10,20), speedYX is 0.5, so getX(10) returns 5. On a horizontal line
	 * speedYX is 0, so every y returns the start x.
	 */
	public double getX(double y) {
		double deltaY = y - this.startPointYX.getY();
		return this.speedYX * deltaY + this.startPointYX.getX();
	}

	/**
	 * For the same line, speedXY is 2, so getY(3) returns 6. On a vertical line speedXY is 0, so
	 * every x returns the start y.
	 */
	public double getY(double x) {
		double deltaX = x - this.startPointXY.getX();
		return this.speedXY * deltaX + this.startPointXY.getY();
	}

	public Point2D getStartXY() {
		return startPointXY;
	}

	public Point2D getStartYX() {
		return startPointYX;
	}

	public Point2D getEndXY() {
		return endPointXY;
	}

	public Point2D getEndYX() {
		return endPointYX;
	}

	public double getSpeedXY() {
		return this.speedXY;
	}

	public double getSpeedYX() {
		return this.speedYX;
	}

	/**
	 * Endpoint order must come before the slopes, which read the ordered points.
	 */
	private void calculate() {
		calculateStartEndPoints();
		calculateSpeeds();
	}

	private void calculateSpeeds() {
		// calculate speed for YX
		int xStart = (int) startPointYX.getX();
		int yStart = (int) startPointYX.getY();
		int xStop = (int) endPointYX.getX();
		int yStop = (int) endPointYX.getY();
		if (0 != yStop - yStart) {
			speedYX = ((double) xStop - xStart) / ((double) yStop - yStart);
		} else {
			speedYX = 0;
		}

		// calculate speed for XY
		xStart = (int) startPointXY.getX();
		yStart = (int) startPointXY.getY();
		xStop = (int) endPointXY.getX();
		yStop = (int) endPointXY.getY();
		if (0 != xStop - xStart) {
			speedXY = ((double) yStop - yStart) / ((double) xStop - xStart);
		} else {
			speedXY = 0;
		}
	}

	private void calculateStartEndPoints() {
		int xP1 = (int) this.getP1().getX();
		int xP2 = (int) this.getP2().getX();
		int yP1 = (int) this.getP1().getY();
		int yP2 = (int) this.getP2().getY();
		int lowestX = Math.min(xP1, xP2);
		int lowestY = Math.min(yP1, yP2);
		// When both x values are equal, P1 is the start. For example, P1 (5,1) and P2 (2,8) make
		// P2 the XY start and P1 the YX start.
		if (lowestX == xP1) {
			startPointXY = this.getP1();
			endPointXY = this.getP2();
		} else {
			startPointXY = this.getP2();
			endPointXY = this.getP1();
		}
		if (lowestY == yP1) {
			startPointYX = this.getP1();
			endPointYX = this.getP2();
		} else {
			startPointYX = this.getP2();
			endPointYX = this.getP1();
		}
	}

	@Override
	public void setLine(Line2D line) {
		// The derived points and slopes are recomputed after the new endpoints are stored.
		super.setLine(line);
		calculate();
	}

	@Override
	public void setLine(Point2D p1, Point2D p2) {
		super.setLine(p1, p2);
		calculate();
	}

}
