/*
 * Replaces the DouglasPeucker class of the com.boontaran framework, which no registry serves:
 * Douglas-Peucker simplification of a line given as x,y pairs.
 */
package com.boontaran.douglasPeucker;

import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.utils.FloatArray;

public class DouglasPeucker {

	/** Keeps the end points and every point farther than tolerance from the line kept around it. */
	public static float[] simplify(float[] xy, float tolerance) {
		int n = xy.length / 2;
		if (n < 3) return xy.clone();
		boolean[] keep = new boolean[n];
		keep[0] = keep[n - 1] = true;
		mark(xy, 0, n - 1, tolerance, keep);
		FloatArray result = new FloatArray();
		for (int i = 0; i < n; i++) {
			if (keep[i]) result.add(xy[i * 2], xy[i * 2 + 1]);
		}
		return result.toArray();
	}

	private static void mark(float[] xy, int first, int last, float tolerance, boolean[] keep) {
		float max = 0;
		int index = -1;
		for (int i = first + 1; i < last; i++) {
			float d = Intersector.distanceSegmentPoint(xy[first * 2], xy[first * 2 + 1], xy[last * 2],
					xy[last * 2 + 1], xy[i * 2], xy[i * 2 + 1]);
			if (d > max) {
				max = d;
				index = i;
			}
		}
		if (max > tolerance) {
			keep[index] = true;
			mark(xy, first, index, tolerance, keep);
			mark(xy, index, last, tolerance, keep);
		}
	}
}
