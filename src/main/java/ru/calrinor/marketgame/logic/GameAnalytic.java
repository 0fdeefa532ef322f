/*
 * Keeps a history of signed values as runs of the same sign, with the newest run first, and
 * getValue reports the net sign count of that newest run.
 */
package ru.calrinor.marketgame.logic;

import com.badlogic.gdx.utils.Array;

public class GameAnalytic {
	private Array<Array<Float>> series;
	
	// Groups consecutive values of the same sign; newest group first, at most 10 groups kept
	public void add(float val) {
		if (series == null)
			series = new Array<>();
		if (series.size == 0) {
			Array<Float> s = new Array<>();
			s.add(val);
			series.add(s);
		}
		else {
			Array<Float> lastSeries = series.first();
			// A positive product means the same sign as the run's first value; a zero, either new
			// or at the run's start, gives product zero and so always opens a new run.
			if (lastSeries.first() * val > 0)
				lastSeries.add(val);
			else {
				Array<Float> s = new Array<>();
				s.add(val);			
				// For example, adding 3, 2 and then -1 gives runs [-1] then [3, 2], and getValue
				// then returns -1.
				series.insert(0, s);
				
				if (series.size > 10)
					series.removeIndex(series.size - 1);
			}
		}
	}
	
	private void print() {
		if (series == null)
			return;
		for (int i = 0; i < series.size; i++) {
			for (int j = 0; j < series.get(i).size; j++) {
				System.out.print(series.get(i).get(j) + ", ");
			}
			System.out.println();
		}
		System.out.println("----------------");
	}
	
	public int getValue() {
		if (series == null || series.size == 0) return 0;
		int r = 0;
		// Only the newest run is summed, and signum makes each value count as +1, -1 or 0 whatever
		// its size.
		for (int j = 0; j < series.get(0).size; j++) {
			r += Math.signum(series.get(0).get(j)); 
		}
		return r; 
	}
	
}
