/*
 * A view that draws cat sprites into an offscreen bitmap and copies that bitmap to the screen.
 * `NekoController` runs the cat and draws through this view's `SpriteRenderer` methods. The bitmap
 * is created lazily on the first `onDraw` at the measured size, so sprites sent before then are
 * dropped. Touches go to the controller, and `playSound` plays at most once every five seconds.
 */
package com.jaldazo.android.neko;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.HashMap;

import junit.framework.Assert;

class CatView extends View implements View.OnClickListener, SpriteRenderer
{ 
    protected int backgroundColor = Color.WHITE;
    protected final int startState = 0;
    protected Bitmap buffer;
    protected Canvas bufferCanvas;
    /**
     * Id of the last purr stream; it is stopped before the next one is played.
     */
    int streamId = 0;


    private int defaultWidth = 64;
    private int defaultHeight = 100;
    private int maxSize = 300;

    protected Paint paint = new Paint();

    protected NekoController cat; 


    protected SoundPool soundPool;
    protected HashMap sounds;
    /**
     * Starts at 0, so the first call to `playSound` always passes the five-second check.
     */
    long lastSoundTime;
    Context context;

    private int padding = 10;

    public CatView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CatView(Context context)
    {
        super(context);
        this.context = context;
        init();
    }


    /** [Helper method]
     * Load a Bitmap from Android resources.
     */
    public final Bitmap loadBitmap(String imageName) {
    	String pkgName = context.getPackageName();
		Assert.assertNotNull(context);
        Assert.assertNotNull(imageName);
    	// Looks up the drawable by name at runtime within this app's package.
    	int imageId = context.getResources().getIdentifier(imageName,"drawable", pkgName);
    	Bitmap bm = BitmapFactory.decodeResource(this.getResources(), imageId);
    	return bm;
	}
    
    /** [Helper method]
     * Complete any initialization for CatView that cannot be managed form the Constructor. 
     */
    void init() {
    	// Registering a click listener also makes the view clickable.
    	setOnClickListener(this);
        // `init` runs from both constructors and is non-private so subclasses can extend it.
        // Because it runs inside the `View` constructor, it runs before any subclass constructor
        // body.
        cat = new NekoController(this, "neko",0);
        loadSounds();
        cat.reset();
        cat.setIdleDelay();
	}

    
    /** [Public api method]
     * Prepares the paint and a frame rectangle; nothing is drawn.
     */
    public void drawFrame(int x, int y, int width, int height, int layer) {
        Canvas g = bufferCanvas;
        if(g!=null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(1);
            Rect r = new Rect();
            r.top = x;
            paint.setColor(backgroundColor);
            r.set(x, y, x+width, y+height);
        }
	}


    
    /** [Public api method]
     *  Draw a sprite straight into the buffer and request a redraw.
     */
    public void drawSprite(int x, int y, Bitmap sprite, int slot) {
    	// Until the first `onDraw` has created `bufferCanvas`, sprites are silently dropped.
    	if(bufferCanvas!=null && sprite!=null){
    		bufferCanvas.drawBitmap(sprite,x,y,paint);
    		invalidate();
    	}
	}


    /** Draws the clear cursor of the cat. */
    public void drawClearCursor() {
    	cat.drawClearCursor();
    }

   
    /** Update the state of the cat. */
    public void update() {
    	cat.tick();
    } 

   /** Does nothing here. */
    public void tick() {
    }


    public void loadSounds()
    {
        // At most 2 simultaneous streams, played on the music stream.
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        sounds = new HashMap();
        // Key 0 holds the sample id returned by `load`; `playSound` reads it back to play the
        // purr.
        sounds.put(0, soundPool.load(context, R.raw.amber, 1));
    }
    
    public void playSound()
    {
        long now = System.currentTimeMillis();

        // For example, if the last sound was at 10000 ms, a call at 14999 returns and a call at
        // 15000 plays.
        if (now < lastSoundTime + 5*1000)
            return;

        lastSoundTime = now;
        AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Scales playback to the current music volume; for example, level 5 of 15 gives about
        // 0.333.
        float volume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC) / 
                       (float)mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Stopping the previous stream keeps only one purr audible at a time.
        soundPool.stop(streamId);
        // Arguments are left/right volume, priority 1, loop 0 (play once) and rate 1.0.
        streamId = soundPool.play((Integer)sounds.get(0),volume,volume,1,0,1);
    }

    public void onClick(View v)
    {
        // A click only requests a redraw.
        invalidate();
    }
    
    /** [Public api method]
     * Called when Android wants us to draw an OnDrawEvent. 
     * Creates the buffer on first use, then copies it to the screen.
     */
    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        // The buffer is created only once, at the measured size at that moment.
        if (buffer == null)
        {
            buffer = Bitmap.createBitmap(
                getMeasuredWidth(),
                getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);
            bufferCanvas = new Canvas(buffer);
            bufferCanvas.drawColor(backgroundColor);
            if(cat != null) {
            	Rect r = new Rect();
            	getWindowVisibleDisplayFrame(r);
            	int canvasWidth = getMeasuredWidth();
            	int canvasHeight = getMeasuredHeight();
            	// Gives the controller the drawing area once, when the buffer is first created.
            	cat.setArea(canvasWidth,canvasHeight);
            }
        }
        canvas.drawBitmap(buffer, 0,0,paint);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //  Modes: EXACTLY, AT_MOST, UNSPECIFIED;
        int hh = MeasureSpec.getSize(heightMeasureSpec);
        int wwMode = MeasureSpec.getMode(widthMeasureSpec);
        int ww = MeasureSpec.getSize(widthMeasureSpec);

        // Without a width constraint the width falls back to a default.
        int w = defaultWidth;
        int h = hh;

        // Width example: AT_MOST 480 or EXACTLY 480 gives 480, while UNSPECIFIED gives
        // `defaultWidth` (64). Height is always taken from the spec size, whatever its mode.
        if (wwMode==MeasureSpec.AT_MOST || wwMode==MeasureSpec.EXACTLY) {
            w = ww;
        }

    
        // Kept so subclasses can mirror touch points and pick random targets inside the view.
        viewWidth = w;
        viewHeight = h; 
        setMeasuredDimension(w, h);
    }

    int viewWidth,viewHeight;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
    }
    
    private GameEventListener listener;
	@Override public boolean onTouchEvent(final MotionEvent event) 
	{
		int x = (int) event.getX();
		int y = (int) event.getY();
		// A press goes to `onPress` and a drag to `onTouchMove`; other actions are not forwarded.
		// The view is clickable, so the super call consumes the gesture and later move events keep
		// arriving.
		if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
			cat.onPress(x,y);
		}
		if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
			cat.onTouchMove(x,y);
		}
		return super.onTouchEvent(event);
	}
	
	public void setEventListener(GameEventListener listener) {
		this.listener = listener;
	}
    
}
