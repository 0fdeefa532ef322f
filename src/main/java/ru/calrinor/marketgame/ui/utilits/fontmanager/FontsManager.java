package ru.calrinor.marketgame.ui.utilits.fontmanager;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class FontsManager {

    SmartFontGenerator fontGen;

    public FontsManager(){
        fontGen = new SmartFontGenerator();
    }

    public BitmapFont getFont(FileHandle fontFile, String chars, int size, String name, boolean mipMap){
        // Prepends "12" so those two digits are always requested, even when chars is empty.
        return fontGen.createFont(fontFile,"12"+chars,size,name,mipMap);
    }
}
