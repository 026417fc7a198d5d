package com.bravivik.hillclimbtowing;

import com.badlogic.gdx.math.Ellipse;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * This is class convert an Ellipse to a Polygon with vertex inserted, with total vertex = quartVertex * 4 - 2 
 * 
 *
 */
public class EllipseConverter {
	
	private Ellipse ellipse;
	private Vector2 origPos;
	
	/**
	 * The constructor moves the caller's ellipse to 0,0 and keeps its old position in origPos.
	 * getPolygon adds that position back.
	 */
	public EllipseConverter(Ellipse ellipse){
		this.ellipse = ellipse;
		origPos  = new Vector2(ellipse.x, ellipse.y);
		ellipse.setPosition(0, 0);
	}
	 
	/**
	 * get a polygon
	 * @param numQuartVertices	number of quart vertices (we can specify total vertices : numQuartVertices * 4 - 2)
	 */
	public Polygon getPolygon(int numQuartVertices){
		Array<Vector2> points = new Array<Vector2>();
		 
		//first quart
		float x;
		// Spacing of x samples across the left half, e.g. width 100 with 4 quart vertices gives
		// 12.5.
		float dx = ellipse.width/2/numQuartVertices;
		Vector2 pt;
		for(int i=0;i<numQuartVertices;i++){
			x = -ellipse.width/2 + i*dx;
			if(i==0)
				pt = new Vector2(-ellipse.width/2, 0);
			else{
				float y = findY(x);
				pt = new Vector2(x, y);
			}
			points.add(pt);
		}
		
		pt = new Vector2(0, -ellipse.height/2);
		points.add(pt);
		
		//second quart
		Array<Vector2> tmps = new Array<Vector2>();
		// Mirrors the first-quarter points right of centre. i = numQuartVertices-1 is skipped, so
		// the upper half holds 2 * numQuartVertices points.
		for(int i=1;i<numQuartVertices;i++){
			if(i==numQuartVertices-1)
				continue;
			pt = points.get(points.size-1-i).cpy();
			pt.x = -pt.x;
			tmps.add(pt);
		}
		pt = new Vector2(ellipse.width/2, 0);
		tmps.add(pt);
		points.addAll(tmps);
		tmps.clear();
		
		//lower part
		for(int i=1;i< points.size-1;i++){
			pt = points.get(points.size-1-i).cpy();
			pt.y = -pt.y;
			tmps.add(pt);
		}
		points.addAll(tmps);
		 
		// Points were built around the ellipse centre. Adding half the size puts the bounding
		// box's lower-left corner at the original x,y.
		Vector2 movePt = new Vector2(ellipse.width/2, ellipse.height/2);
		for(Vector2 p:points){
			p.add(origPos).add(movePt);
		}
		return new Polygon(Level.toArray(points.toArray(Vector2.class)));
	}
	
	/**
	 * Steps down by 10 until outside the ellipse, then back up by 1. This gives the lower edge to
	 * within one unit. x must lie strictly inside the width, or the first loop never runs.
	 */
	private float findY(float x){
		float y = 0;
		float step = 10;
		while(ellipse.contains(x, y)){
			y = y-step;
		}
		while(!ellipse.contains(x, y)){
			y = y + 1;
		}
		return y;
	}
	
}
