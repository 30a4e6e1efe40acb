package com.jaldazo.android.neko;

import android.graphics.Bitmap;

/**
 * Animates a neko sprite that follows a touch target.
 */
public final class NekoController {

    //=========================================================================
    // CONSTANTS
    //=========================================================================

    // General system values
    int timeUnit = 10;                                   // milliseconds per tick
    int frameBase = 1;                                   // first frame number
    int areaWidth = 400;                                 // drawing area width
    int areaHeight = 400;                                // drawing area height
    int minY = 0;                                        // minimum y for neko
    int spriteWidth = 32;                                // actual sprite pixel size
    int spriteHeight = 32;                               // actual sprite pixel size
    int hotspotWidth = 16;                               // hotspot size
    int hotspotHeight = 16;                              // hotspot size
    int fastSpeed = 12;                                  // step for straight moves
    int slowSpeed = 9;                                   // step for diagonal moves

    // Ticks between updates
    protected int defaultDelay = 5;                      // while awake
    int idleDelay = 60;                                  // while sleeping

    // Ticks spent in a state before moving on
    final int TICKS_IN_REST_STATE = 5;
    final int TICKS_IN_STATE_1 = 5;
    final int TICKS_IN_STATE_2 = 5;
    final int TICKS_IN_STATE_3 = 5;
    final int TICKS_IN_AWAKE_STATE = 5;
    final int TICKS_IN_WALL_STATE = 5;

    // States
    final int STATE_REST = 0;                 /** resting state                  */
    final int STATE_1 = 1;
    final int STATE_2 = 2;
    final int STATE_3 = 3;
    final int STATE_SLEEP = 4;                /** sleeping state                 */
    final int STATE_AWAKE = 5;                /** woken by a touch               */

    final int STATE_NORTH = 6;                /** moving north                   */
    final int STATE_SOUTH = 7;                /** moving south                   */

    final int STATE_WEST = 8;                 /** moving west                    */
    final int STATE_EAST = 9;                 /** moving east                    */
    final int STATE_NORTH_WEST = 10;          /** moving north west              */
    final int STATE_NORTH_EAST = 11;          /** moving north east              */
    final int STATE_SOUTH_WEST = 12;          /** moving south west              */
    final int STATE_SOUTH_EAST = 13;          /** moving south east              */

    final int STATE_TOP_WALL = 14;            /** waiting state (top wall)      */
    final int STATE_BOTTOM_WALL = 15;         /** waiting state (bottom wall)   */
    final int STATE_LEFT_WALL = 16;           /** waiting state (left wall)     */
    final int STATE_RIGHT_WALL = 17;          /** waiting state (right wall)    */

    // Actions
    public final int ACTION_NONE = 0;         /** no action                     */
    final int ACTION_RELEASED = 1;            /** target already handled        */
    final int ACTION_PRESSED = 2;             /** new target set                */

    Bitmap fishBitmap;
    static int FISH_INDEX = 0;
    static int BIRD_INDEX = 1;
    static int MOUSE_INDEX = 2;
    static int CURSOR_INDEX = 3;
    int imageIndex;

    //=========================================================================
    // INSTANCE VARIABLES
    //=========================================================================

    /** Layer for the cursor; a negative value disables cursor drawing. */
    int cursorLayer = -1;

    /** The current state of this neko. */
    int state;

    /* Toggles between 0 and 1. */
    int frameToggle;

    /** Ticks spent in the current state. */
    int tickCount;
    /** The timer tick for this cycle. */
    long currentTick;

    /** The x coordinate for this neko. */
    int posX;
    /** The y coordinate for this neko. */
    int posY;

    /** The pending cursor action. */
    int action;
    /** Copy of savedState taken on press. */
    int savedAction;
    /** Cursor image index saved at reset. */
    int savedState;
    /** The x coordinate of the target. */
    int targetX;
    /** The y coordinate of the target. */
    int targetY;

    /** Tick at which the state was last updated. */
    long lastTick;

    /**
     * The layer this neko is drawn on.
     */
    int layer;

    /**
     * Prefix of the frame bitmap names.
     */
    String name;

    /** The object that draws the bitmap */
    SpriteRenderer renderer;

    /** The animation frames of this neko */
    Bitmap[] frameBitmaps;

    /** The cursor images */
    Bitmap[] imageBitmaps;

    //=========================================================================
    // METHODS
    //=========================================================================

    public NekoController() {
    }

    /** Constructor */
    public NekoController(SpriteRenderer renderer, String name, int layer) {
        // The layer is stored before the bitmaps load and before reset() draws the first frame,
        // because both need it.
        this.layer = layer;
        this.renderer = renderer;
        this.name = name;

        // 4 * 9 + 4 = 40 slots. loadBitmaps fills slots 1 to 36, which covers every frame index
        // drawFrame computes for states 0 to 17.
        frameBitmaps = new Bitmap[4 * 9 + 4];
        imageBitmaps = new Bitmap[5];
        loadBitmaps();

        // Runs after loadBitmaps because reset() draws a frame straight away.
        reset();
    }

    /** Constructor allowing for a custom idle time */
    public NekoController(SpriteRenderer renderer, String name, int layer, int inIdleDelay) {
        // Sets the idle delay only after the full constructor has run, including reset().
        this(renderer, name, layer);
        idleDelay = inIdleDelay;
    }

    /** Clamps value between min and max. */
    private static int clamp(int value, int min, int max)
    {
        // Returns max when value >= max, min when value <= min, and value otherwise. For
        // example, clamp(500, 0, 368) = 368 and clamp(-4, 0, 368) = 0.
        return value < max ? value > min ? value : min : max;
    }

    //=========================================================================
    // WORK METHODS FROM HERE
    //=========================================================================


    private void setState(int inState)
    {
        // Entering a state always starts from its first frame, with the tick count at zero.
        state = inState;
        frameToggle = 0;
        tickCount = 0;
    }


    private void setAction(int inAction, int inTargetX, int inTargetY, int canChangeTarget)
    {
        action = inAction;
        // When canChangeTarget is 0, only the action changes and the previous target stays.
        if (canChangeTarget != 0)
        {
            targetX = inTargetX;
            targetY = inTargetY;
        }
    }


    /** Draw the current frame */
    private void drawFrame() {

        int x = posX;
        int y = posY;
        // two frames per state
        int index = frameBase + state * 2 + frameToggle;
        renderer.drawSprite(x, y, frameBitmaps[index], layer);

        // Toggle the frame
        if (frameToggle == 1) {
            frameToggle = 0;
        } else {
            frameToggle = 1;
        }
        // tickCount counts drawn frames, so the TICKS_IN_* limits are measured in frames drawn
        // since the last setState.
        tickCount++;
    }

    /**
     * Picks the moving state that points toward the target.
     */
    private void chooseDirection() {
        // The distance is measured from the sprite's position to the target, offset by half the
        // sprite width and by the hotspot, so the cat stops with the target near its lower middle.
        int dx = targetX - spriteWidth / 2 - posX;
        int dy = targetY - spriteHeight + hotspotHeight / 2 - posY;
        int value = 1;

        // |dx| < 0.4 * |dy| counts as vertical. For example, dx = 10 and dy = 30 gives 50 < 60, so
        // the move is north or south.
        if (Math.abs(dx) * 5 < Math.abs(dy) * 2)
            // x is small(North or South)
        {

            if (dy < 0)
            // y is minus(North)
            {
                value = 0;
            }
            // North ends as 0 + 6 = 6 and south as 1 + 6 = 7.
            value += STATE_NORTH;
        } else if (Math.abs(dx) * 2 > Math.abs(dy) * 5)

        // y is small(West or East)
        {

            if (dx < 0)

            // x is minus(West)
            {

                value = 0;
            }
            // West ends as 8 and east as 9.
            value += STATE_WEST;
        } else

        // diagonal
        {
            int south = dy >= 0 ? 1 : 0;

            // A dx of exactly zero counts as west here.
            if (dx <= 0)

            // x is not plus(West)
            {

                value = 0;
            }
            // NW = 10, NE = 11, SW = 12, SE = 13.
            value += south * 2 + STATE_NORTH_WEST;
        }
        // Keeping the same direction does not call setState, so the walk animation is not reset on
        // every update.
        if (value != state) {

            // the state is new
            setState(value);
        }
    }

    /**
     * Advances the neko by one step and draws it.
     * */
    private void updateState() {

        // Draw the current sprite
        renderer.drawFrame(posX, posY, spriteWidth, spriteHeight, layer);

        // A new target wakes the neko from any resting state
        if ((action == ACTION_PRESSED)
            && ((state == STATE_REST)
                || (state == STATE_1)
                || (state == STATE_2)
                || (state == STATE_3)
                || (state == STATE_SLEEP)
                || (state == STATE_TOP_WALL)
                || (state == STATE_BOTTOM_WALL)
                || (state == STATE_LEFT_WALL)
                || (state == STATE_RIGHT_WALL))) {

            // Any press while resting, sleeping or waiting at a wall goes through the woken state
            // first. The action becomes RELEASED rather than NONE, so the cursor is still drawn.
            setState(STATE_AWAKE);
            setAction(ACTION_RELEASED, 0, 0, 0);
        }

        switch (state) {

            case STATE_REST:
                // The wall checks run in order left, right, top, bottom. A target in a corner
                // therefore gets a left or right wall state.
                if (tickCount >= TICKS_IN_REST_STATE) {

                    // go to a wall state when the target is at an edge
                    if(targetX < (hotspotWidth / 2)) {
                        setState(STATE_LEFT_WALL);
                    } else if (targetX > (areaWidth - hotspotWidth / 2)){
                        setState(STATE_RIGHT_WALL);
                    } else if (targetY < (minY + hotspotHeight / 2)){
                        setState(STATE_TOP_WALL);
                    } else if (targetY > (areaHeight - hotspotHeight / 2)){
                        setState(STATE_BOTTOM_WALL);
                    } else {
                        setState(STATE_1);
                    }
                }
                break;
            case STATE_1: {
                if (tickCount >= TICKS_IN_STATE_1) {
                    setState(STATE_2);
                    // cancel the action
                    setAction(ACTION_NONE, 0, 0, 0);
                }
                break;
            }
            case STATE_2:
                if (tickCount >= TICKS_IN_STATE_2) {
                    setState(STATE_3);
                }
                break;

            case STATE_3:
                if (tickCount >= TICKS_IN_STATE_3) {
                    // fall asleep
                    setState(STATE_SLEEP);
                }
                break;

            case STATE_AWAKE:
                if (tickCount >= TICKS_IN_AWAKE_STATE) {
                    chooseDirection();
                }
                break;
            case STATE_NORTH: // N
            case STATE_SOUTH: // S
            case STATE_WEST: // W
            case STATE_EAST: // E
            case STATE_NORTH_WEST: // NW
            case STATE_NORTH_EAST: // NE
            case STATE_SOUTH_WEST: // SW
            case STATE_SOUTH_EAST: { // SE
                // A new press while moving re-aims immediately instead of waiting for the cat to
                // arrive.
                if (action == ACTION_PRESSED)
                {
                    chooseDirection();
                    setAction(ACTION_RELEASED, 0, 0, 0);
                }

                int dx = targetX - spriteWidth / 2 - posX;
                int dy = targetY - spriteHeight + hotspotHeight / 2 - posY;

                int speed;


                // Straight moves use fastSpeed (12) and diagonal moves use slowSpeed (9).
                if ((Math.abs(dx) * 5) < (Math.abs(dy) * 2)) {
                    // x is small(North or South)
                    speed = fastSpeed;
                }
                else if ((Math.abs(dx) * 2) > (Math.abs(dy) * 5))
                {
                    // y is small(West or East)
                    speed = fastSpeed;
                } else {
                    // diagonal
                    speed = slowSpeed;
                }
                // Within one step on both axes, dx and dy are used unchanged, so the cat lands
                // exactly on the target.
                if ((Math.abs(dx) <= speed) && (Math.abs(dy) <= speed))
                {
                    // close enough to step right onto the target
                } else if (Math.abs(dx) >= Math.abs(dy)) {
                    // y is depend on x
                    int stepY = dy * speed / Math.abs(dx);
                    dx = dx < 0 ? -speed : speed;
                    dy = stepY;
                } else {
                    // x is depend on y
                    dx = dx * speed / Math.abs(dy);
                    dy = dy < 0 ? -speed : speed;
                }
                int oldX = posX;
                int oldY = posY;
                posX += dx;
                posY += dy;
                // The sprite is kept inside the area: x in 0 to areaWidth - spriteWidth, y in minY
                // to areaHeight - spriteHeight.
                posX = clamp(posX, 0, areaWidth - spriteWidth);
                posY = clamp(posY, minY, areaHeight - spriteHeight);
                boolean moved = (posX != oldX || posY != oldY);
                // This catches both arrival (dx = dy = 0) and being pinned against an edge by the
                // clamp. Either way the cat goes back to rest.
                if (!moved)
                {
                    // state is changed
                    // to waiting state
                    setState(STATE_REST);
                }
                break;
            }

            case STATE_TOP_WALL: // waiting state (top wall)
            case STATE_BOTTOM_WALL: // waiting state (bottom wall)
            case STATE_LEFT_WALL: // waiting state (left wall)
            case STATE_RIGHT_WALL: // waiting state (right wall)
                if (tickCount >= TICKS_IN_WALL_STATE) {
                    // Wall waiting skips STATE_1 and goes straight to STATE_2, then on toward
                    // sleep.
                    setState(STATE_2);
                    // cancel the action
                    setAction(ACTION_NONE, 0, 0, 0);
                }
                break;

            default:
                break;
        }
        // The frame is drawn after the switch, so a state set this call is already shown.
        drawFrame();
        drawCursor();
    }

    private boolean loadBitmaps() {
        // Frame names are name + 1 up to name + 36, matching the indices used by drawFrame.
        for (int i = 1; i <= 36; ++i) {
            String bitmapName = name + i;
            Bitmap bitmap = renderer.loadBitmap(bitmapName);
            frameBitmaps[i] = bitmap;
        }
        fishBitmap = renderer.loadBitmap("fish");
        imageBitmaps[FISH_INDEX] = renderer.loadBitmap("fish");
        imageBitmaps[BIRD_INDEX] = renderer.loadBitmap("bird");
        imageBitmaps[MOUSE_INDEX] = renderer.loadBitmap("mouse");
        imageBitmaps[CURSOR_INDEX] = renderer.loadBitmap("clear_cursor");
        // The default cursor image is the bird.
        imageIndex = BIRD_INDEX;
        return true;
    }

    //=========================================================================
    // EXTERNAL METHODS HERE
    //=========================================================================

    public final NekoStateRecordParcelable saveState()
    {
        NekoStateRecordParcelable nekoState = new NekoStateRecordParcelable();
        nekoState.name = name;
        nekoState.state = state;
        nekoState.frameToggle = frameToggle;
        nekoState.tickCount = tickCount;
        nekoState.posX = posX;
        nekoState.posY = posY;
        nekoState.action = action;
        nekoState.targetX = targetX;
        nekoState.targetY = targetY;
        nekoState.savedState = savedState;
        nekoState.imageIndex = imageIndex;
        nekoState.areaHeight = areaHeight;
        nekoState.areaWidth = areaWidth;
        return nekoState;
    }

    /**
     * Takes effect at the next move or reset. The current position is not reclamped here.
     */
    public final void setArea(int width, int height) {
        areaHeight = height;
        areaWidth = width;
    }

    public final void restoreState(NekoStateRecordParcelable nekoState)
    {
        name = nekoState.name;
        state = nekoState.state;
        frameToggle = nekoState.frameToggle;
        tickCount = nekoState.tickCount;
        posX = nekoState.posX;
        posY = nekoState.posY;
        action = nekoState.action;
        targetX = nekoState.targetX;
        targetY = nekoState.targetY;
        savedState = nekoState.savedState;
        imageIndex = nekoState.imageIndex;
    }

    /** Draws the cursor image at the target while an action is pending */
    public final void drawCursor() {

        // A negative cursorLayer turns cursor drawing off entirely.
        if (cursorLayer >= 0) {
            if (action != ACTION_NONE) {
                Bitmap bmp = imageBitmaps[imageIndex];
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                renderer.drawSprite(targetX - w / 2, targetY - h / 2, bmp, cursorLayer);
            }
        }
    }

    public final void onPress(int inTargetX, int inTargetY) {
        // Presses above minY are ignored.
        if (inTargetY >= minY) {
            setAction(ACTION_PRESSED,  inTargetX, inTargetY, 1);
            savedAction = savedState;

            // Updates immediately, bypassing the tick delay.
            updateState();
        }
    }

    /** Draws the clear cursor image at the target */
    final void drawClearCursor() {

        if (cursorLayer >= 0) {

            Bitmap bmp = imageBitmaps[CURSOR_INDEX];
            int w = bmp.getWidth();
            int h = bmp.getHeight();
            renderer.drawSprite(targetX - w / 2, targetY - h / 2, bmp, cursorLayer);
        }
    }

    public final void onTouchMove(int motionX, int motionY) {
        // Moves are throttled with the same delay rule as tick(), so dragging cannot advance the
        // cat faster than the timer would.
        int delay = state == STATE_SLEEP ? idleDelay : defaultDelay;
        currentTick = System.currentTimeMillis() / timeUnit ;
        if (currentTick > lastTick + delay) {
            setAction(ACTION_PRESSED, motionX, motionY, 1);
            updateState();
            lastTick = currentTick;
        }
    }


    /**
     * Centers the neko and puts it to sleep.
     */
    public final void reset()
    {

        // With the default 400x400 area and a 32-pixel sprite, this gives (184, 184).
        posX = (areaWidth - spriteWidth) / 2;
        posY = (areaHeight - spriteHeight) / 2;

        setState(STATE_SLEEP);
        setAction(ACTION_NONE, 0, 0, 0);
        savedState = imageIndex;

        // Because drawFrame increments tickCount, it is 1 immediately after reset.
        drawFrame();

    }

    /** Advances the neko when its delay has passed and returns its state. */
    public final int tick()
    {
        int delay = state == STATE_SLEEP ? idleDelay : defaultDelay;
        // One tick is 10 ms. Updates happen only when more than delay ticks have passed: over 50
        // ms awake and over 600 ms asleep with the defaults.
        currentTick = System.currentTimeMillis() / timeUnit;
        if (currentTick > lastTick + delay)
        {
            updateState();
            lastTick = currentTick;
        }

        // The clear cursor is drawn on every call while asleep, even when no update ran.
        if(state == STATE_SLEEP)
        {
            renderer.drawClearCursor();
        }
        return state;
    }

    public final void setIdleDelay()
    {
        // This is in ticks, so 100 ticks is about 1 s between updates while asleep.
        idleDelay = 100;
    }

    public final boolean isSleeping()
    {
        return state == STATE_SLEEP;
    }
}
