package ru.calrinor.marketgame;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.google.android.gles_jni.ShadowGLES20Host;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import ru.calrinor.marketgame.android.AndroidGoogleLauncher;
import ru.calrinor.marketgame.ui.MarketGamesApp;

/**
 * The Android host's stand-in for the job tests: starts the launcher under Robolectric and drives
 * libGDX's renderer by hand, a frame at a time, on a portrait phone screen. Robolectric draws
 * nothing; clicks go to the current screen's stage. A label that reads as a missing key fails the
 * test.
 */
public class GameDriver {

    private static final int WIDTH = 1080, HEIGHT = 1920;
    /** Game time that each frame takes. */
    private static final long FRAME_NANOS = 1_000_000_000L / 30;

    public final ActivityController<AndroidGoogleLauncher> controller;
    public final AndroidGoogleLauncher launcher;
    private final AndroidGraphics graphics;
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? ShadowGLES20Host.VERSION : null);

    /** Starts the launcher and runs frames until the loading screen has opened the main menu. */
    public GameDriver() {
        controller = Robolectric.buildActivity(AndroidGoogleLauncher.class).setup();
        launcher = controller.get();
        graphics = (AndroidGraphics) Gdx.graphics;
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
        frames(60);
    }

    public MarketGamesApp app() {
        return (MarketGamesApp) Gdx.app.getApplicationListener();
    }

    /** The stage of the screen that takes the input now. */
    public Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            try {
                Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
                last.setAccessible(true);
                last.setLong(graphics, System.nanoTime() - FRAME_NANOS);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            graphics.onDrawFrame(gl);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (String text : texts())
            if (text.contains("???")) throw new AssertionError("missing key on the screen: " + text);
    }

    /**
     * Runs a step of the activity's life that libGDX hands to its GL thread: a pause (the paused
     * game saves and schedules its notification) or a finish (the game is disposed). It waits until
     * libGDX reports the event ("paused" or "destroyed"), standing in for the GL thread's next
     * frame where a destroy waits for one.
     */
    public void lifecycle(Runnable step, String event) {
        long before = events(event);
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread glThread = new Thread(() -> {
            try {
                while (!done.get()) {
                    if (destroying()) graphics.onDrawFrame(gl);
                    Thread.sleep(1);
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        glThread.start();
        try {
            step.run();
            for (int i = 0; i < 500 && events(event) == before && failure.get() == null; i++) Thread.sleep(10);
            done.set(true);
            glThread.join();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        } finally {
            done.set(true);
        }
        if (failure.get() != null) throw new AssertionError(failure.get());
        if (events(event) == before) throw new AssertionError("libGDX did not report " + event);
    }

    private static long events(String event) {
        return ShadowLog.getLogsForTag("AndroidGraphics").stream().filter(log -> log.msg.equals(event)).count();
    }

    private boolean destroying() throws ReflectiveOperationException {
        Field field = AndroidGraphics.class.getDeclaredField("destroy");
        field.setAccessible(true);
        return field.getBoolean(graphics);
    }

    /** The texts of the labels that show on the stage now. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>()))
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
        return texts;
    }

    /**
     * The label that shows the text, or else the first that contains it; a person looks at the
     * popup on top first.
     */
    public Label find(String text) {
        Dialog popup = popup();
        Label label = popup == null ? null : find(popup, text);
        if (label == null) label = find(stage().getRoot(), text);
        if (label == null) throw new AssertionError("no label with \"" + text + "\" among " + texts());
        return label;
    }

    private static Label find(Group scope, String text) {
        List<Label> labels = new ArrayList<>();
        for (Actor actor : actors(scope, new ArrayList<>()))
            if (actor instanceof Label && ((Label) actor).getText().toString().contains(text)) labels.add((Label) actor);
        for (Label label : labels)
            if (label.getText().toString().equals(text)) return label;
        return labels.isEmpty() ? null : labels.get(0);
    }

    /** The popup that shows on top, or null. */
    public Dialog popup() {
        Dialog top = null;
        for (Actor actor : stage().getRoot().getChildren())
            if (actor instanceof Dialog && actor.isVisible()) top = (Dialog) actor;
        return top;
    }

    /** Closes the popups that show, one by one from the top. */
    public void closePopups() {
        for (int i = 0; i < 10 && popup() != null; i++) closePopup();
    }

    /**
     * Closes the popup on top as a player would: with a tap beside it, else its cross; the daily
     * bonus first wants a case opened.
     */
    public void closePopup() {
        Dialog popup = popup();
        Stage stage = stage();
        stage.touchDown(1, 1, 0, 0);
        stage.touchUp(1, 1, 0, 0);
        frames(30);
        for (String control : new String[]{"cross", "case_close"})
            for (Actor image : icons(control))
                if (popup() == popup && popup.isAscendantOf(image)) click(image);
    }

    /** The pictures that show the skin's region name: icons, icon-only buttons and buttons drawn as it. */
    public List<Actor> icons(String name) {
        TextureRegion region = app().uiManager.skin.getRegion(name);
        List<Actor> found = new ArrayList<>();
        for (Actor actor : actors(stage().getRoot(), new ArrayList<>())) {
            Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                    : actor instanceof Button ? ((Button) actor).getStyle().up : null;
            TextureRegion shown = drawable instanceof TextureRegionDrawable ? ((TextureRegionDrawable) drawable).getRegion()
                    : drawable instanceof SpriteDrawable ? ((SpriteDrawable) drawable).getSprite() : null;
            if (shown != null && shown.getTexture() == region.getTexture()
                    && shown.getRegionX() == region.getRegionX() && shown.getRegionY() == region.getRegionY())
                found.add(actor);
        }
        return found;
    }

    public Actor icon(String name) {
        List<Actor> found = icons(name);
        if (found.isEmpty()) throw new AssertionError("no icon " + name);
        return found.get(0);
    }

    public void click(String text) {
        click(find(text));
    }

    /**
     * Touches the middle of the actor on the screen, as a finger would, and lets a second pass. A
     * list that holds the actor is first scrolled to it, as a person scrolls to what they look for.
     */
    public void click(Actor actor) {
        tap(actor);
        frames(30);
    }

    /** Touches the middle of the actor with no frame after it, as a quick finger does. */
    public void tap(Actor actor) {
        for (Group parent = actor.getParent(); parent != null; parent = parent.getParent()) {
            if (!(parent instanceof ScrollPane)) continue;
            ScrollPane list = (ScrollPane) parent;
            Vector2 at = actor.localToAscendantCoordinates(list.getActor(), new Vector2());
            list.scrollTo(at.x, at.y, actor.getWidth(), actor.getHeight(), false, true);
            list.updateVisualScroll();
            list.layout();
        }
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        stage().stageToScreenCoordinates(point);
        Stage stage = stage();
        stage.touchDown((int) point.x, (int) point.y, 0, 0);
        stage.touchUp((int) point.x, (int) point.y, 0, 0);
    }

    /** The actors that show in the group, parents before their children. */
    public static List<Actor> actors(Group group, List<Actor> found) {
        for (Actor actor : group.getChildren()) {
            if (!actor.isVisible()) continue;
            found.add(actor);
            if (actor instanceof Group) actors((Group) actor, found);
        }
        return found;
    }
}
