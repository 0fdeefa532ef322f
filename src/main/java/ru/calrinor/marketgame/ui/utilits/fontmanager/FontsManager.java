package ru.calrinor.marketgame.ui.utilits.fontmanager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontsManager {

    SmartFontGenerator fontGen;

    public FontsManager(){
        fontGen = new SmartFontGenerator();
    }

    public BitmapFont getFont(FileHandle fontFile, String name, int size, String chars, boolean flip){
        // Prepends "12" to the font's name; chars, the glyphs to make, are handed on as they are.
        return fontGen.createFont(fontFile,"12"+name,size,chars,flip);
    }
}
