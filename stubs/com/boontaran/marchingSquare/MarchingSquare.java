/*
 * Replaces the MarchingSquare class of the com.boontaran framework, which no registry serves:
 * traces the outlines of the shapes in a grid of 0 and 1 (indexed [x][y]) with marching squares.
 */
package com.boontaran.marchingSquare;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.FloatArray;

public class MarchingSquare {

	private final int[][] map;
	private final int w, h;

	public MarchingSquare(int[][] map) {
		this.map = map;
		w = map.length;
		h = w == 0 ? 0 : map[0].length;
	}

	/** Turns rows counted downward into y counted upward. */
	public void invertY() {
		for (int[] column : map) {
			for (int y = 0; y < h / 2; y++) {
				int t = column[y];
				column[y] = column[h - 1 - y];
				column[h - 1 - y] = t;
			}
		}
	}

	/**
	 * Returns the outer outline of every shape as x,y corner points closed by repeating the first,
	 * the shape met first (lowest row, then lowest x) first.
	 */
	public Array<float[]> traceMap() {
		int[][] left = new int[w][];
		for (int x = 0; x < w; x++) left[x] = map[x].clone();
		Array<float[]> outlines = new Array<float[]>();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				if (left[x][y] != 0) {
					outlines.add(trace(left, x, y));
					clear(left, x, y);
				}
			}
		}
		return outlines;
	}

	private static int at(int[][] m, int x, int y) {
		return x >= 0 && y >= 0 && x < m.length && y < m[0].length && m[x][y] != 0 ? 1 : 0;
	}

	private float[] trace(int[][] m, int startX, int startY) {
		FloatArray points = new FloatArray();
		int x = startX, y = startY, dx = 0, dy = 0;
		do {
			int state = at(m, x - 1, y - 1) | at(m, x, y - 1) << 1 | at(m, x - 1, y) << 2 | at(m, x, y) << 3;
			int pdx = dx, pdy = dy;
			switch (state) {
			case 1: case 5: case 13: dx = 0; dy = -1; break;
			case 8: case 10: case 11: dx = 0; dy = 1; break;
			case 4: case 12: case 14: dx = -1; dy = 0; break;
			case 2: case 3: case 7: dx = 1; dy = 0; break;
			case 6: dx = pdy == -1 ? -1 : 1; dy = 0; break;
			default: dx = 0; dy = pdx == 1 ? -1 : 1; break; // 9
			}
			if (dx != pdx || dy != pdy) points.add(x, y);
			x += dx;
			y += dy;
		} while (x != startX || y != startY);
		points.add(startX, startY);
		return points.toArray();
	}

	/** Takes the traced shape out of the grid, so the next scan finds the next shape. */
	private static void clear(int[][] m, int x, int y) {
		Array<int[]> open = new Array<int[]>();
		open.add(new int[] { x, y });
		m[x][y] = 0;
		while (open.size > 0) {
			int[] p = open.pop();
			int[][] next = { { p[0] + 1, p[1] }, { p[0] - 1, p[1] }, { p[0], p[1] + 1 }, { p[0], p[1] - 1 } };
			for (int[] n : next) {
				if (at(m, n[0], n[1]) == 1) {
					m[n[0]][n[1]] = 0;
					open.add(n);
				}
			}
		}
	}
}
