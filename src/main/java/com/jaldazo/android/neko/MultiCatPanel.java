package com.jaldazo.android.neko;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** A subclass of CatView which draws multiple cats.
 *
 */
public class MultiCatPanel extends CatView {

	HashMap<String, NekoController> cats;		/**< The HashMap of cats. */
	int slotCount; 
	Bitmap[] sprites;
	Point[] spritePositions;
	final int toySlot = 4;
	Bitmap[] toyImages;
	int toyIndex = 0;

	List<Integer> catOrder; 
	Point[] catTargets;

	Random random;
	int randomX, randomY;
	int homeX, homeY;
	
	
	/** Instantiates a MultiCatPanel.
	 * @param context The parent Context.
	 */
	public MultiCatPanel(Context context) { super(context);}
	
	/** Instantiates a MultiCatPanel.
	 * @param context The parent Context.
	 * @param attrs Passthrough attributes from the parent Context. 
	 */
	
	public MultiCatPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	

	/** Shuffle the cat order, pick a random toy and send every cat towards x,y.
	 * @param x the x position to draw at.
	 * @param y the y position to draw at.
	 */
	private void placeCats(int x, int y) {
		// Reshuffles which target point each cat follows during the next drag.
		Collections.shuffle(catOrder);
		// Picks toy 0, 1 or 2 only; the cursor image is never chosen here.
		toyIndex = random.nextInt(3);
		for (Map.Entry<String, NekoController>  cat : cats.entrySet()) {
			cat.getValue().onPress(x,y);
		}
		drawToyAt(x,y);
	}
	
	private void drawToyAt(int x, int y) {
		Bitmap toy = toyImages[toyIndex];
		int wid = toy.getWidth();
		int hyt = toy.getHeight();
		// Centres the toy on x,y, e.g. a 40x30 image at 100,100 is drawn from 80,85.
		drawSprite(x-(wid/2),y-(hyt/2),toy,toySlot);
	}
	
	/** Pass the current view size to every cat.
	 */
	private void updateCatBounds() {
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();
		Rect r = new Rect();
		getWindowVisibleDisplayFrame(r);
		if(cats!=null) {
			for (Map.Entry<String, NekoController>  cat : cats.entrySet()) {
				// Cats are bounded by the measured view size, not the visible display frame.
				cat.getValue().setArea(width,height);
			}
		}
	}

	
	final String nekoName = "neko";
	final String tyroneName = "tyrone";
	final String viennaName = "vienna";
	final String claudiaName = "claudia";
	
	/** [Internal method]
	 * Initialize the MultiCatPanel.
	 */
	@Override
	final void init() {
		super.init();
		random = new Random();
		catOrder = new ArrayList<Integer>();
		
		// One entry per cat, used as indexes into catTargets; the four entries must stay matched
		// to the four cats.
		catOrder.add(0);catOrder.add(1);catOrder.add(2);catOrder.add(3);

		catTargets = new Point[4];
		catTargets[0] = new Point();
		catTargets[1] = new Point();
		catTargets[2] = new Point();
		catTargets[3] = new Point();

		// Five slots; only the four toy indexes are filled, so the remaining slot stays null.
		toyImages = new Bitmap[5];
		toyImages[NekoController.FISH_INDEX] = loadBitmap("fish");
		toyImages[NekoController.BIRD_INDEX] = loadBitmap("bird");
		toyImages[NekoController.MOUSE_INDEX] = loadBitmap("mouse");
		toyImages[NekoController.CURSOR_INDEX] = loadBitmap("clear_cursor");
		toyIndex = NekoController.BIRD_INDEX;
	
		cats = new HashMap<String, NekoController>();
		// Slot 4 is reserved for the toy; slots 0 to 3 match the cat numbers passed below.
		slotCount = 5;
		sprites = new Bitmap[slotCount];
		spritePositions = new Point[slotCount];
		for(int i = 0; i<slotCount;i++) {
			spritePositions[i] = new Point(0,0);
			}
		cats.put(claudiaName, new NekoController(this,claudiaName,0));
		cats.put(tyroneName, new NekoController(this,tyroneName,1,90));
		cats.put(viennaName, new NekoController(this,viennaName,2));
		cats.put(nekoName, new NekoController(this,nekoName,3,25));
		toyIndex = random.nextInt(3);		
}
	
	
	/**  Draw a sprite using the MultiCatPanel slot system.
	 */
	@Override
	public final void drawSprite(int x, int y, Bitmap sprite, int slot) {
		// init in the super constructor calls drawSprite before this array exists, so calls are
		// ignored until it is created.
		if (this.sprites != null){
			sprites[slot] = sprite;
			spritePositions[slot].set(x,y);
			super.invalidate();
		}
		
	}

    /** Restore a set of cats from a collection of Parcelables. */
    public final void restoreCats(ArrayList catList) {
		for(Object o : catList) {
			NekoStateRecordParcelable p = (NekoStateRecordParcelable)o;
	    	if(p!=null) {
	    		// The saved name must be one of the four cats put in init, or get returns null and
	    		// this throws.
	    		cats.get((p.name)).restoreState(p);
	    	    cats.get(p.name).drawCursor();
	    	}			
		}
    }
    
	/** [Public api method.]  
	 * Update the state of all the cats embedded in the MultiCatPanel.
	 */
	@Override
	public final void update() {
		boolean sleeping = true;
		for (Map.Entry<String, NekoController>  cat : cats.entrySet()) {
			cat.getValue().tick();
			// True only if every cat is asleep; with all asleep the cursor toy is drawn at the
			// home point.
			sleeping &= cat.getValue().isSleeping();
			}
		if(sleeping) {
			cats.get(nekoName).drawClearCursor();
			toyIndex = NekoController.CURSOR_INDEX; 
			drawToyAt(homeX,homeY);
		}
        if(sleeping && PreferenceManager.getDefaultSharedPreferences(context).
                getBoolean("purr",false))
            super.playSound();
        frameCounter++;
    	// Every 20 updates a new random point inside the view is chosen; skipped while the view
    	// has no size.
    	if(frameCounter>=20 ) {
    		if(viewHeight != 0 && viewWidth != 0) {
    			randomX = random.nextInt(viewWidth);
    			randomY = random.nextInt(viewHeight);
    		} 
			frameCounter = 0; 
    		}
    	} 

	private int frameCounter;

	/** Does nothing for this panel. */
	@Override
	final public void tick() {
     }
	
	
	/**
	 * Ticks every cat once as a side effect before saving its state.
	 */
	public ArrayList get_cattery() {
		ArrayList cattery = new ArrayList();
		for (Map.Entry<String, NekoController>  cat : cats.entrySet()) {
			cat.getValue().tick();
			cattery.add(cat.getValue().saveState());
			}
		return cattery;
	}


	/**  [Public api method] 
	 * Called when Android wants us to draw an OnDrawEvent. 
	 * Redraws every filled sprite slot into the buffer, then copies the buffer to the screen.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		if (buffer == null)
		{
			buffer = Bitmap.createBitmap(
					getMeasuredWidth(),
					getMeasuredHeight(),
					Bitmap.Config.ARGB_8888);
			bufferCanvas = new Canvas(buffer);
			bufferCanvas.drawColor(backgroundColor);
		}

		updateCatBounds();

		// The buffer is cleared each frame and all filled slots redrawn, so a slot shows only its
		// last sprite.
		bufferCanvas.drawColor(backgroundColor);
		for(int i = 0; i<slotCount;i++) {
			Bitmap sprite = sprites[i];
    		if(sprite!=null) {
		    	if(bufferCanvas!=null) {
		    		int x,y;
					x = spritePositions[i].x;
					y = spritePositions[i].y;
		    		bufferCanvas.drawBitmap(sprite, x, y, paint);
		    	}
    		}
		}

		canvas.drawBitmap(buffer, 0,0,paint);
	}
	

	/** [Public api method.]
	 * If the user touches the screen, place the toy there;
	 * while dragging, distribute the cats across the target points.
	 */ 
	@Override
	public boolean onTouchEvent(final MotionEvent event) 
	{	
		
		int x = (int) event.getX();
		int y = (int) event.getY();

		if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
			placeCats(x,y);
		}

		if (event.getAction() ==  MotionEvent.ACTION_MOVE) {
			// Mirror the touch point, clamped so it does not go below zero.
			int alternativeX = viewWidth - x; 
			int alternativeY = viewHeight - y; 
			if(alternativeX<0)  alternativeX=0;
			if(alternativeY<0)  alternativeY=0;
			catTargets[0].set(alternativeX, alternativeY);
			catTargets[1].set(x,y);
			catTargets[2].set(randomX,y);
			catTargets[3].set(x,randomY); 
			if(cats != null) {
				drawToyAt(x,y);
				// Each cat follows the target at its shuffled position, so the mapping changes on
				// each press.
				cats.get(tyroneName).onTouchMove( catTargets[catOrder.get(0)].x,catTargets[catOrder.get(0)].y);
				cats.get(nekoName).onTouchMove( catTargets[catOrder.get(1)].x,catTargets[catOrder.get(1)].y);
				cats.get(viennaName).onTouchMove( catTargets[catOrder.get(2)].x,catTargets[catOrder.get(2)].y);
				cats.get(claudiaName).onTouchMove( catTargets[catOrder.get(3)].x,catTargets[catOrder.get(3)].y);
				}
			}
		// Consumes every touch so move events keep arriving after the down.
		return true;
 }


}
