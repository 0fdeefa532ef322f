package ru.calrinor.marketgame.ui.utilits.fontmanager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Makes bitmap fonts from TrueType files with gdx-freetype.
 */
public class SmartFontGenerator {

    /**
     * name tells the font's use (for example "eng_small"); chars are the glyphs to make, libGDX's
     * default set when empty; flip makes a font for a y-down drawing, such as a frame buffer that
     * is flipped afterwards.
     */
    public BitmapFont createFont(FileHandle file, String name, int size, String chars, boolean flip) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        if (chars != null && !chars.isEmpty()) parameter.characters = chars;
        parameter.flip = flip;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        return font;
    }
}
