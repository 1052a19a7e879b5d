// Stand-in for the Amaze ad SDK's banner flip: called members only. Turns a view about its vertical
// axis from one angle to another around a given centre.
package com.privevan.ad;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Flip3dAnimation extends Animation {
	private final float ftFromDegrees;
	private final float ftToDegrees;
	private final float ftCenterX;
	private final float ftCenterY;
	private Camera camera;

	public Flip3dAnimation(float ftFromDegrees, float ftToDegrees, float ftCenterX, float ftCenterY) {
		this.ftFromDegrees = ftFromDegrees;
		this.ftToDegrees = ftToDegrees;
		this.ftCenterX = ftCenterX;
		this.ftCenterY = ftCenterY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float ftDegrees = ftFromDegrees + ((ftToDegrees - ftFromDegrees) * interpolatedTime);
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(ftDegrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-ftCenterX, -ftCenterY);
		matrix.postTranslate(ftCenterX, ftCenterY);
	}
}
