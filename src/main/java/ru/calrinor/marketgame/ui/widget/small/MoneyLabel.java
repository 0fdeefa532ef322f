/*
 * Label that shows a money amount with a dollar sign, an optional sign prefix, optional up or down
 * coloring, and M or B shortening above one million. updateValue rounds the amount to two decimals
 * and fills the builder with its unsigned digits. For 0.3 s, act then replaces every character
 * with random digits on each tick. After that, setFinalText writes the formatted text.
 * updateValueSuperLong shows the full amount at once, without shortening or scrambling. init must
 * be called first, because it sets df and uiManager.
 */
package ru.calrinor.marketgame.ui.widget.small;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.Random;

import ru.calrinor.marketgame.ui.UIManager;

public class MoneyLabel extends Label {
    UIManager uiManager;
    StringBuilder builder = new StringBuilder();
    DecimalFormat df;
    BigDecimal value;
    Random r = new Random();
    float animate, animateDelta;
    boolean showPlus, colored;
    BigDecimal zero = new BigDecimal(0);
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    String alphabet = "0123456789";
    BigDecimal million = new BigDecimal("1000000");
    BigDecimal milliard = new BigDecimal("1000000000");

    public MoneyLabel(CharSequence text, Skin skin, String fontName, Color color) {
        super(text, skin, fontName, color);
    }

    public void init(UIManager uiManager, BigDecimal value) {
        this.uiManager = uiManager;
        // Groups digits in threes with commas and drops trailing zero decimals, so 1234.50 formats
        // as "1,234.5" and 1234.00 as "1,234".
        df = new DecimalFormat("###,###,###,###,###.##", symbols);
        updateValue(value);
    }

    public void updateValue(BigDecimal newValue) {
        if (newValue == null) return;
        animate = 0.3f;
        animateDelta = 0;
        // HALF_UP rounding turns 1.005 into 1.01.
        value = newValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        builder.setLength(0);
        // The builder is filled here only so the scramble has the right length. Nothing is shown
        // until the first tick in act.
        appendLongValue();
        updateColor();
        addAction(Actions.sequence(
                Actions.alpha(0.3f),
                Actions.fadeIn(animate)));
    }

    private void appendLongValue() {
        BigDecimal valueAbs = value.abs();
        // Values strictly above one million are shortened. divide(x, ROUND_UP) keeps scale 2 and
        // rounds up, so 2,500,000 shows "2.5M" and exactly 1,000,000 shows in full.
        if (valueAbs.compareTo(million) > 0) {
            if (valueAbs.compareTo(milliard) > 0) {
                // 1,234,567,890 / 1,000,000,000 = 1.2345… rounds up at scale 2 to 1.24, which
                // displays as "1.24B".
                builder.append(df.format(valueAbs.divide(milliard, BigDecimal.ROUND_UP)));
                builder.append("B");
            } else {
                builder.append(df.format(valueAbs.divide(million, BigDecimal.ROUND_UP)));
                builder.append('M');
            }

        } else {
            builder.append(df.format(valueAbs));
        }
    }

    public void updateValueSuperLong(BigDecimal newValue) {
        value = newValue.setScale(2, BigDecimal.ROUND_HALF_UP);
        builder.setLength(0);
        // "-" is used only for negative values. "+" is used for zero and positive values only when
        // showPlus is set. In left-to-right layouts the sign comes before "$", as in "-$1,234.5",
        // and in right-to-left layouts the "$" goes at the end, as in "-1,234.5$".
        if (value.compareTo(zero) < 0) {
            builder.append("-");
        } else if (showPlus) {
            builder.append("+");
        }
        if (!uiManager.isRTL()) {
            builder.append('$');
        }
        builder.append(df.format(value.abs()));
        if (uiManager.isRTL()) {
            builder.append('$');
        }
        setText(builder);
        updateColor();
    }

    private void randomize() {
        for (int i = 0; i < builder.length(); i++) {
            // Every character is replaced, including commas, the decimal point and any suffix, so
            // the scrambled text contains only digits.
            builder.setCharAt(i, alphabet.charAt(r.nextInt(alphabet.length())));
        }
    }

    private void setFinalText() {
        builder.setLength(0);
        if (value.compareTo(zero) < 0) {
            builder.append("-");
        } else if (showPlus) {
            builder.append("+");
        }
        if (!uiManager.isRTL()) {
            builder.append('$');
        }
        appendLongValue();
        if (uiManager.isRTL()) {
            builder.append('$');
        }
        setText(builder);
        updateColor();
    }

    private void updateColor() {
        if (colored) {
            if (value.compareTo(zero) < 0) {
                // A negative value uses the down color, and zero or above uses the up color. When
                // coloring is off, the current color is left as it is.
                setColor(uiManager.fill.DOWN);
            } else {
                setColor(uiManager.fill.UP);
            }

        }
    }

    @Override
    public void act(float delta) {
        if (animate > 0) {
            animateDelta += delta;
            // Frame time builds up until it passes 0.04 s, and then the whole amount is taken from
            // the remaining time. At about 60 fps, each tick comes every third frame, about 0.05
            // s. From 0.3 s that gives five scrambled ticks, and the sixth reaches zero and writes
            // the final text.
            if (animateDelta > 0.04f) {
                animate -= animateDelta;
                animateDelta = 0;
                if (animate > 0) {
                    randomize();
                    setText(builder);
                } else {
                    setFinalText();
                }
            }
        }
        super.act(delta);
    }

    /**
     * Returns this, so calls can be chained onto the constructor.
     */
    public MoneyLabel setShowPlus() {
        showPlus = true;
        return this;
    }

    @Deprecated
    public MoneyLabel setColored() {
        return setColored(true);
    }

    public MoneyLabel setColored(boolean colored) {
        this.colored = colored;
        return this;
    }
}
