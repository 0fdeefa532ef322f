/*
 * Converts Devanagari text for display. correct() applies the GSUB substitution table and then
 * reorders certain characters within each space-separated word. getChars() lists every character
 * the output can contain.
 */
package ru.calrinor.marketgame.localemanager;

public class HindiConverter {
	private String [][] GSUB = HindiConverterGSUBTable.GSUBTable;

	/**
	 * Gathers the Devanagari Unicode block (0x0900–0x097F) plus each distinct character from any
	 * GSUB entry.
	 */
	public String getChars() {
		String s = "";
		for (int i = 0x0900; i <= 0x097F; ++i)
			s += (char) i;
		for (int i = 0; i < GSUB.length; ++i)
			for (int j = 0; j < GSUB[i].length; ++j)
				for (int k = 0; k < GSUB[i][j].length(); ++k)
					if (s.indexOf(GSUB[i][j].charAt(k)) < 0)
						s += GSUB[i][j].charAt(k);
		return s;
	}

	public String correct(String s) {
		// Each pattern is a regex applied in table order, so earlier replacements feed later ones.
		for (int i = 0; i < GSUB.length; ++i)
			s = s.replaceAll(GSUB[i][0], GSUB[i][1]);

		String [] words = s.split(" ");
		char [] allChars;
		for (int i = 0; i < words.length; ++i) {
			allChars = words[i].toCharArray();
			for (int j = 0; j < allChars.length - 1; ++j) {
				if (allChars[j] == '\uF306' && (allChars[j + 1] == '\u093f' || allChars[j + 1] == '\u093e')) {
					allChars[j] = allChars[j + 1];
					allChars[j + 1] = '\uF306';
				}
			}
			for (int j = 1; j < allChars.length; ++j) {
				if (allChars[j] == '\u093F') {
					allChars[j] = allChars[j - 1];
					allChars[j - 1] = '\u093F';
				}
			}

			for (int j = 1; j < allChars.length; ++j) {
				if (allChars[j - 1] == '\uF005' && allChars[j] == '\u0940') {
					allChars[j] = '\uF306';
					allChars[j - 1] = '\u0940';
				}
			}

			words[i] = new String(allChars);
		}

		// Every word is followed by a space, so the result always ends in one trailing space.
		s = "";
		for (int i = 0; i < words.length; ++i)
			s += words[i] + " ";
		return s;
	}
}
