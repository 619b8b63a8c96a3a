/*
 * Draws the game controller and turns touches on it into key presses sent to KeyListener. In play
 * mode, heldKeys keeps each pointer's key code, so hold and release pair every key-down with one
 * key-up. The pointer on the pad is tracked separately, so sliding a finger over the pad swaps the
 * held direction. Edit mode instead changes the items' cx, cy and size in place and reports taps
 * to GamePadListener. setListeners must run before any touch arrives, because these paths call the
 * listeners without checking for null.
 */
package com.torvinor.swf.flashplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * The game controller drawn over the page: a game pad and buttons. In play mode touching them
 * presses their mapped keys; in edit mode a touch selects an item, a drag moves it and a tap opens
 * its edit panel.
 */
public class GController extends View {
    /**
     * Always present; its visible flag decides whether it is drawn and whether it can be hit.
     */
    GamePad gamePad = new GamePad();
    /**
     * Drawn in list order, so later buttons cover earlier ones.
     */
    List<TextColorItem> buttons = new ArrayList<>();
    /**
     * Set only by touches in edit mode; setEditMode and clearButtons clear it.
     */
    ControllerItem selectedItem;

    private GamePadListener gamePadListener;
    private KeyListener keyListener;
    private boolean editMode;
    private int controllerAlpha = 255;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int touchSlop;
    /** The key code each touching pointer holds down. */
    private final SparseIntArray heldKeys = new SparseIntArray();
    /**
     * Stays -1 while no pointer is on the pad.
     */
    private int padPointer = -1;
    private float lastX;
    private float lastY;
    /**
     * Set once a move passes touchSlop; a touch released before that counts as a tap.
     */
    private boolean dragged;

    public GController(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    void setListeners(GamePadListener gamePadListener, KeyListener keyListener) {
        this.gamePadListener = gamePadListener;
        this.keyListener = keyListener;
    }

    void setGamePad(int cx, int cy, int size) {
        gamePad.cx = cx;
        gamePad.cy = cy;
        setGamePadSize(size);
    }

    void setGamePadSize(int size) {
        gamePad.size = size;
        invalidate();
    }

    void setGamePadKeys(String up, String down, String left, String right) {
        gamePad.setUpKey(up);
        gamePad.setDownKey(down);
        gamePad.setLeftKey(left);
        gamePad.setRightKey(right);
        invalidate();
    }

    void setGamePadVisible(boolean visible) {
        gamePad.visible = visible;
        invalidate();
    }

    void clearButtons() {
        // A new list is assigned instead of calling clear(), so a profile that holds the old list
        // keeps its buttons.
        buttons = new ArrayList<>();
        selectedItem = null;
        invalidate();
    }

    void addButton(String label, int color, int cx, int cy, int size) {
        TextColorItem button = new TextColorItem();
        button.setLabel(label);
        button.setColor(color);
        button.cx = cx;
        button.cy = cy;
        button.size = size;
        buttons.add(button);
        invalidate();
    }

    void addNewButton(int size) {
        addButton("A", Color.GRAY, getWidth() / 2, getHeight() / 2, size);
    }

    void removeSelected() {
        // When the pad is selected, nothing is removed because the pad is not in the list, but the
        // selection is still cleared.
        buttons.remove(selectedItem);
        selectedItem = null;
        invalidate();
    }

    void setSelectedSize(int size) {
        if (selectedItem != null) {
            selectedItem.size = size;
            invalidate();
        }
    }

    /** 0 is transparent, 255 opaque; edit mode always draws opaque. */
    void setControllerAlpha(int alpha) {
        controllerAlpha = alpha;
        invalidate();
    }

    boolean isEditMode() {
        return editMode;
    }

    void setEditMode(boolean editMode) {
        // Keys held in play mode get their key-up before the mode changes.
        releaseAll();
        this.editMode = editMode;
        selectedItem = null;
        invalidate();
    }

    /** The Android key code of a name of the key grid; 0 for "n/a" and unknown names. */
    static int keyCode(String name) {
        // name must not be null, because a switch on a null String throws.
        switch (name) {
            case "↑": return KeyEvent.KEYCODE_DPAD_UP;
            case "↓": return KeyEvent.KEYCODE_DPAD_DOWN;
            case "←": return KeyEvent.KEYCODE_DPAD_LEFT;
            case "→": return KeyEvent.KEYCODE_DPAD_RIGHT;
            case "▂▂": return KeyEvent.KEYCODE_SPACE;
            case "↵": return KeyEvent.KEYCODE_ENTER;
            case "ESC": return KeyEvent.KEYCODE_ESCAPE;
            case "BS": return KeyEvent.KEYCODE_DEL;
            case "Del": return KeyEvent.KEYCODE_FORWARD_DEL;
            case "Tab": return KeyEvent.KEYCODE_TAB;
            case "CSL": return KeyEvent.KEYCODE_CAPS_LOCK;
            case "LS": return KeyEvent.KEYCODE_SHIFT_LEFT;
            case "RS": return KeyEvent.KEYCODE_SHIFT_RIGHT;
            case "LC": return KeyEvent.KEYCODE_CTRL_LEFT;
            case "RC": return KeyEvent.KEYCODE_CTRL_RIGHT;
            case "LA": return KeyEvent.KEYCODE_ALT_LEFT;
            case "RA": return KeyEvent.KEYCODE_ALT_RIGHT;
            case "PU": return KeyEvent.KEYCODE_PAGE_UP;
            case "PD": return KeyEvent.KEYCODE_PAGE_DOWN;
        }
        if (name.matches("F([1-9]|1[0-2])")) {
            // F1 to F12 are consecutive key codes, so F10 gives KEYCODE_F1 + 9.
            return KeyEvent.KEYCODE_F1 + Integer.parseInt(name.substring(1)) - 1;
        }
        if (name.matches("[0-9]")) {
            // For example, 7 gives KEYCODE_0 + 7, which is KEYCODE_7.
            return KeyEvent.KEYCODE_0 + name.charAt(0) - '0';
        }
        if (name.matches("[A-Z]")) {
            // For example, C gives KEYCODE_A + 2, which is KEYCODE_C; lower-case letters and names
            // such as F13 fall through to 0.
            return KeyEvent.KEYCODE_A + name.charAt(0) - 'A';
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int alpha = editMode ? 255 : controllerAlpha;
        if (gamePad.visible) {
            drawItem(canvas, gamePad, Color.DKGRAY, alpha);
            // Direction labels sit a third of the size from the centre, with text a sixth of the
            // size: size 300 gives an offset of 100 and 50 px text.
            int offset = gamePad.size / 3;
            float textSize = gamePad.size / 6f;
            drawLabel(canvas, gamePad.upKey, gamePad.cx, gamePad.cy - offset, textSize, alpha);
            drawLabel(canvas, gamePad.downKey, gamePad.cx, gamePad.cy + offset, textSize, alpha);
            drawLabel(canvas, gamePad.leftKey, gamePad.cx - offset, gamePad.cy, textSize, alpha);
            drawLabel(canvas, gamePad.rightKey, gamePad.cx + offset, gamePad.cy, textSize, alpha);
        }
        // Buttons come after the pad, so they are drawn over it.
        for (TextColorItem button : buttons) {
            drawItem(canvas, button, button.color, alpha);
            drawLabel(canvas, button.label, button.cx, button.cy, button.size / 3f, alpha);
        }
        if (editMode && selectedItem != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(selectedItem.cx, selectedItem.cy, selectedItem.size / 2f, paint);
            // The shared paint is set back to FILL, which drawItem relies on.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    private void drawItem(Canvas canvas, ControllerItem item, int color, int alpha) {
        paint.setColor(color);
        // Circles use half the alpha of the labels: an alpha of 255 gives 127 for the fill.
        paint.setAlpha(alpha / 2);
        canvas.drawCircle(item.cx, item.cy, item.size / 2f, paint);
    }

    private void drawLabel(Canvas canvas, String text, float x, float y, float textSize, int alpha) {
        paint.setColor(Color.WHITE);
        paint.setAlpha(alpha);
        paint.setTextSize(textSize);
        // ascent is negative, so this centres the text on y: an ascent of -40 and a descent of 10
        // move the baseline down by 15.
        canvas.drawText(text, x, y - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // For DOWN and UP events this index points to the pointer that changed; for MOVE it is 0,
        // so edit drags follow the first pointer.
        int index = event.getActionIndex();
        int pointer = event.getPointerId(index);
        float x = event.getX(index);
        float y = event.getY(index);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                if (editMode) {
                    selectedItem = itemAt(x, y);
                    lastX = x;
                    lastY = y;
                    dragged = false;
                    invalidate();
                    return true;
                }
                // Touches beside the controller go on to the page below.
                return press(pointer, x, y);
            case MotionEvent.ACTION_MOVE:
                if (editMode) {
                    drag(x, y);
                } else if (padPointer != -1) {
                    int padIndex = event.findPointerIndex(padPointer);
                    int keyCode = keyCode(gamePad.keyAt(event.getX(padIndex), event.getY(padIndex)));
                    // Keys are sent only when the direction changes: with arrow keys mapped,
                    // sliding from right to up releases DPAD_RIGHT and presses DPAD_UP. keyAt
                    // ignores the circle, so a finger that leaves the pad still holds a direction
                    // key.
                    if (keyCode != heldKeys.get(padPointer)) {
                        release(padPointer);
                        hold(padPointer, keyCode);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (editMode) {
                    // A tap on empty space selects nothing and opens no panel.
                    if (selectedItem != null && !dragged) {
                        gamePadListener.showEditPanel(selectedItem == gamePad);
                    }
                } else {
                    // A pointer that held nothing gives code 0 here, so no key-up is sent.
                    release(pointer);
                    if (pointer == padPointer) {
                        padPointer = -1;
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture was taken away, so every held key is released and none stays down.
                releaseAll();
                return true;
        }
        return true;
    }

    private ControllerItem itemAt(float x, float y) {
        // The search starts from the last drawn button, so the topmost button under the touch
        // wins.
        for (int i = buttons.size() - 1; i >= 0; i--) {
            if (buttons.get(i).contains(x, y)) {
                return buttons.get(i);
            }
        }
        // The pad is tried last, and a hidden pad cannot be hit.
        return gamePad.visible && gamePad.contains(x, y) ? gamePad : null;
    }

    private void drag(float x, float y) {
        float dx = x - lastX;
        float dy = y - lastY;
        // Small moves before a drag are ignored and do not update lastX: with a slop of 16, a move
        // of 10 leaves the item in place, and a later move to 20 from the down point shifts it by
        // 20.
        if (selectedItem == null || !dragged && Math.abs(dx) + Math.abs(dy) < touchSlop) {
            return;
        }
        dragged = true;
        // The += narrows the float sum back to int, which drops the fraction.
        selectedItem.cx += dx;
        selectedItem.cy += dy;
        lastX = x;
        lastY = y;
        invalidate();
    }

    private boolean press(int pointer, float x, float y) {
        ControllerItem item = itemAt(x, y);
        if (item == gamePad) {
            // Remembered so that MOVE events can switch this pointer's direction.
            padPointer = pointer;
            hold(pointer, keyCode(gamePad.keyAt(x, y)));
        } else if (item != null) {
            // Any other hit is a button, and its label names its key.
            hold(pointer, keyCode(((TextColorItem) item).label));
        }
        return item != null;
    }

    private void hold(int pointer, int keyCode) {
        // The code is stored even when it is 0, so MOVE can compare against it and release does
        // nothing for that pointer.
        heldKeys.put(pointer, keyCode);
        if (keyCode != 0) {
            keyListener.sendKeyDown(keyCode);
        }
    }

    private void release(int pointer) {
        int keyCode = heldKeys.get(pointer);
        heldKeys.delete(pointer);
        if (keyCode != 0) {
            keyListener.sendKeyUp(keyCode);
        }
    }

    private void releaseAll() {
        while (heldKeys.size() > 0) {
            // Always index 0, because release deletes the entry and shifts the rest down.
            release(heldKeys.keyAt(0));
        }
        padPointer = -1;
    }
}
