package ru.calrinor.marketgame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import ru.calrinor.marketgame.logic.Logic;
import ru.calrinor.marketgame.ui.UIManager;
import ru.calrinor.marketgame.ui.screen.GameScreen;
import ru.calrinor.marketgame.ui.section.game.info.TutorialPopup;
import ru.calrinor.marketgame.ui.widget.small.Popup;

/**
 * Tutorial driven by tutorialCounter. A day number starts a lesson, codes 20-24, 31, 41 and 51
 * continue one, and 0 or an unmatched value shows nothing.
 */
public class Tutorial {
    /// Ссылка на экран игры для получения доступа к компонентам
    private final GameScreen screen;
    /// Ссылка на логику
    private final Logic logic;
    /// Счетчик уроков
    private int tutorialCounter = 0;
    /// Попап туториала
    private TutorialPopup tutorialPopup;

    /**
     * Конструктор для контроля над туториалом
     * @param screen - Ссылка на экран игры для получения доступа к компонентам
     * @param uiManager - Ссылка на менеджер ui для получения доступа к контролам
     * @param sceneLogic - Ссылка на логику
     */
    public Tutorial(GameScreen screen, UIManager uiManager, Logic sceneLogic){
        logic = sceneLogic;
        this.screen = screen;
        tutorialPopup = new TutorialPopup(uiManager, screen.stage);
        // Starts at the current day, so a game resumed on day 3 shows lesson 3 on the next run().
        tutorialCounter = sceneLogic.getDay();
    }

    /**
     * Создает бесконечно повторяющееся действие анимации пульсации
     * @return Действие анимации
     */
    private RepeatAction getBounceAction(){
        // Scale goes 1 → 0.8 (1 s) → scaleY -0.2 (0.2 s) → 0.8 (0.2 s) → 1 (1 s). Each 2.4 s cycle
        // ends at the starting scale, so the repeats never drift.
        RepeatAction bounceAction = new RepeatAction();
        bounceAction.setAction(Actions.sequence(
                Actions.scaleBy(-0.2f, -0.2f, 1.0f, Interpolation.fade),
                Actions.scaleBy(0.0f, -1.0f, 0.2f, Interpolation.circleIn),
                Actions.scaleBy(0.0f, 1.0f, 0.2f, Interpolation.circleOut),
                Actions.scaleBy(0.2f, 0.2f, 1.0f, Interpolation.fade)
        ));
        // -1 repeats forever. Only clearActions or removing the action stops it.
        bounceAction.setCount(-1);
        return bounceAction;
    }

    /**
     * Метод показа попапа определенного случая для показа при указании кода
     * @param index - Код случая
     */
    public void showTutorialPopup(int index){
        tutorialPopup.updateData(index);
        tutorialPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Показывает переданную строку в попапе
     * @param message - Текст для отображения
     */
    public void showTutorialPopup(String message){
        tutorialPopup.updateData(message);
        tutorialPopup.show(Popup.ANIM.ZOOM);
    }

    /**
     * Посчитать новое значение для циклического туториала
     */
    public void update(){
        // После седьмого дня счетчик больше не обновляется
        if(logic.getDay() < 8 ) tutorialCounter = logic.getDay();
    }

    /**
     * Проверка на прохождение обучения
     * @return true - если обучение пройдено
     */
    public boolean complete(){
        // update copies days up to 7, but lessons end after day 6. Day 7 matches no case, so run()
        // shows nothing.
        return logic.getDay() > 6;
    }

    /**
     * Запустить отображение уроков
     */
    public void run(){
        run(tutorialCounter);
    }

    /**
     * Запустить отображение уроков
     * @param counter - Код урока
     */
    public void run(int counter){
        // Popup codes differ from counter values: case 2 shows 20, case 23 shows 22 and case 24
        // shows 23. No case sets 23 or 24, so those values arrive only through this parameter.
        tutorialCounter = counter;
        switch (tutorialCounter){
            case 1:
                showTutorialPopup(1);
                screen.buttons.animateTurn();
                // Reset to 0 so further run() calls show nothing until update stores a new day.
                tutorialCounter = 0;
                break;
            case 2:
                showTutorialPopup(20);
                if(screen.activeSection != GameScreen.SECTION.NEWS_LIST){
                    screen.buttons.animateNews();
                }else {
                    // get(0) on an empty child list would throw. The first child must be a Table.
                    if(!screen.newsList.newItems.getChildren().isEmpty()) {
                        ((Table) screen.newsList.newItems.getChildren().get(0)).setTransform(true);
                        screen.newsList.newItems.getChildren().get(0).setOrigin(Align.center);
                        screen.newsList.newItems.getChildren().get(0).addAction(getBounceAction());
                    }
                }
                // Stays at 20. Later runs only repeat the highlight, and nothing here moves past
                // 20.
                tutorialCounter = 20;
                break;
            case 20:
                if(screen.activeSection != GameScreen.SECTION.NEWS_LIST){
                    screen.buttons.animateNews();
                }else {
                    if(!screen.newsList.newItems.getChildren().isEmpty()) {
                        // As in case 22, the pulse restarts from scale 1 instead of stacking.
                        screen.newsList.newItems.getChildren().get(0).setScale(1f);
                        screen.newsList.newItems.getChildren().get(0).clearActions();
                        ((Table) screen.newsList.newItems.getChildren().get(0)).setTransform(true);
                        screen.newsList.newItems.getChildren().get(0).setOrigin(Align.center);
                        screen.newsList.newItems.getChildren().get(0).addAction(getBounceAction());
                    }
                }
                break;
            case 21:
                showTutorialPopup(21);
                screen.buttons.animateProducts();
                tutorialCounter = 22;
                break;
            case 22:
                if(screen.activeSection != GameScreen.SECTION.PRODUCT_LIST){
                    screen.buttons.animateProducts();
                }else {
                    // Resetting scale and clearing actions restarts the pulse from scale 1 instead
                    // of stacking a second pulse on a running one. Throws if there is no "wheat"
                    // entry.
                    screen.products.allProducts.get("wheat").setScale(1f);
                    screen.products.allProducts.get("wheat").clearActions();
                    screen.products.allProducts.get("wheat").setTransform(true);
                    screen.products.allProducts.get("wheat").setOrigin(Align.center);
                    screen.products.allProducts.get("wheat").addAction(getBounceAction());
                }
                break;
            case 23:
                showTutorialPopup(22);
                break;
            case 24:
                showTutorialPopup(23);
                screen.buttons.animateTurn();
                tutorialCounter = 0;
                break;
            case 3:
                if(screen.activeSection != GameScreen.SECTION.PRODUCT_LIST){
                    screen.buttons.animateOrders();
                }else {
                    // Stops any pulse on orders and restores its size before the lesson popup.
                    screen.orders.setScale(1f);
                    screen.orders.clearActions();
                    tutorialCounter = 31;
                    // Re-enters in the same call with 31. Recursion ends because case 31 sets the
                    // counter to 0.
                    run();
                }
                break;
            case 31:
                screen.buttons.animateTurn();
                showTutorialPopup(3);
                tutorialCounter = 0;
                break;
            case 4:
                if(screen.activeSection != GameScreen.SECTION.PRODUCT_LIST){
                    screen.buttons.animateOrders();
                }else {
                    screen.orders.setScale(1f);
                    screen.orders.clearActions();
                    tutorialCounter = 41;
                    run();
                }
                break;
            case 41:
                screen.buttons.animateTurn();
                showTutorialPopup(4);
                tutorialCounter = 0;
                break;
            case 5:
                if(screen.activeSection != GameScreen.SECTION.PRODUCT_LIST){
                    screen.buttons.animateOrders();
                }else {
                    screen.orders.setScale(1f);
                    screen.orders.clearActions();
                    tutorialCounter = 51;
                    run();
                }
                break;
            case 51:
                screen.buttons.animateTurn();
                showTutorialPopup(5);
                tutorialCounter = 0;
                break;
            case 6:
                // Final lesson, with no highlight and no follow-up step.
                showTutorialPopup(6);
                tutorialCounter = 0;
                break;

        }
    }
}
