package belriria.graphics;

import com.sun.opengl.util.BufferUtil;
import com.sun.opengl.util.j2d.TextRenderer;
import com.sun.opengl.util.texture.Texture;
import com.sun.opengl.util.texture.TextureIO;

import java.awt.Color;
import java.awt.Font;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Collection;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.media.opengl.GL;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.glu.GLU;

import belriria.simulation.SimulationRun;
import belriria.simulation.SimulationState;
import belriria.simulation.simulationObjects.Constants;
import belriria.simulation.simulationObjects.Panzer;
import belriria.simulation.simulationObjects.ScanFan;
import belriria.simulation.simulationObjects.droppables.Droppable;
import belriria.simulation.simulationObjects.droppables.TankTrap;
import belriria.simulation.simulationObjects.launchables.Launchable;
import belriria.utils.Angle;

/**
 * Draws the arena for one simulation state per frame with JOGL, in painter's order, since depth
 * testing is off.
 */
public class ArenaController implements GLEventListener {
    private TextRenderer     textRenderer;

	private BufferedImage    imageTrack;
	private Texture          textureTrack;
    private static final int TEXTURE_TRACK_CENTER_X = 130;
    /**
     * Left track uses this row and the right track uses image height minus it, so the two strips
     * are offset equally on either side of the body's center line.
     */
    private static       int TEXTURE_TRACK_CENTER_Y = 96;

    private BufferedImage    imagePanzer;
    private Texture          texturePanzer;
    private static final int TEXTURE_PANZER_CENTER_X = 120;
    private static final int TEXTURE_PANZER_CENTER_Y = 128;

    private BufferedImage    imageTurret;
    private Texture          textureTurret;

    private BufferedImage    imageMine;
    private Texture          textureMine;
    
    private BufferedImage    imageMineRed;
    private Texture          textureMineRed;

    private BufferedImage    imageTrap0;
    private Texture          textureTrap0;

    private BufferedImage    imageTrap;
    private Texture          textureTrap;

    private static final int TEXTURE_TURRET_CENTER_X = 116;
    private static final int TEXTURE_TURRET_CENTER_Y = 84;

    private BufferedImage    imageProjectile;
    private Texture          textureProjectile;

    private BufferedImage    imageBullet;
    private Texture          textureBullet;

    private BufferedImage    imageMissile;
    private Texture          textureMissile;

    private static final int TEXTURE_PROJECTILE_CENTER_X = 27;
    private static final int TEXTURE_PROJECTILE_CENTER_Y = 23;

    private BufferedImage    imageBackground;
    private Texture          textureBackground;
    private Font botNameFont;

    /**
     * Set each frame by calculateVisibleArea as drawable width over visible width in meters; 1
     * holds only until the first frame.
     */
    double   pixelPerMeter     = 1;
    /**
     * Alpha for the bodies, turrets and tracks of wasted panzers.
     */
    double   DEAD_TRANSPARENCY = 0.4;

    /**
     * Shared by all instances and frames; replaced by a larger buffer when a debug array outgrows
     * it and never shrunk.
     */
    private static FloatBuffer bufferDebugLines = BufferUtil.newFloatBuffer(4);
    // glu
    private GLU glu;
    

	/**
	 * Registers itself on the drawable, so JOGL calls init and display on it.
	 */
	ArenaController(GLAutoDrawable drawable) {
		drawable.addGLEventListener(this);
	}

    /**
     * Sets fixed GL state and loads the font and all textures. Any failure exits the process with
     * status 1, so the draw methods can count on every image and texture being present.
     */
    public void init(GLAutoDrawable drawable) {
		GL gl = drawable.getGL();
        glu = new GLU();

        // Disable depth testing, otherwise transparency will not work
        gl.glDisable    (GL.GL_DEPTH_TEST);
        // Enable transparency
        gl.glEnable     (GL.GL_BLEND);
        // Standard alpha blending; overlap is decided only by the draw order in display.
        gl.glBlendFunc  (GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable     (GL.GL_LINE_SMOOTH);
        // Textures replace the vertex color
        gl.glTexEnvf    (GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

        try {
            // load the name font, closing its stream afterwards
            try (InputStream fontStream = this.getClass().getResource("/fonts/President.ttf").openStream()) {
                botNameFont = Font.createFont(Font.TRUETYPE_FONT, fontStream);
            }
            // set the font style & size
            botNameFont = botNameFont.deriveFont(Font.BOLD, 25f);
            // Antialiased text with fractional metrics.
            textRenderer = new TextRenderer(botNameFont, true, true);

			imageTrack   = ImageIO.read(this.getClass().getResource("/images/panzer_tractor.png"));
			// The track texture is set to repeat below because drawTrack shifts its coordinates by
			// the mileage, which leaves the [0, 1] range.
			textureTrack = TextureIO.newTexture(imageTrack, true);
            // Need to repeat this texture
            textureTrack.setTexParameteri(GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
            textureTrack.setTexParameteri(GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);

            imagePanzer    = ImageIO.read(this.getClass().getResource("/images/panzer_body.png"));
            texturePanzer  = TextureIO.newTexture(imagePanzer, true);

            imageTurret    = ImageIO.read(this.getClass().getResource("/images/panzer_turret.png"));
            textureTurret  = TextureIO.newTexture(imageTurret, true);

            imageMine    = ImageIO.read(this.getClass().getResource("/images/mine.png"));
            textureMine  = TextureIO.newTexture(imageMine, true);
            
            imageMineRed   = ImageIO.read(this.getClass().getResource("/images/minered.png"));
            textureMineRed = TextureIO.newTexture(imageMineRed, true);

            imageTrap0    = ImageIO.read(this.getClass().getResource("/images/trap0.png"));
            textureTrap0  = TextureIO.newTexture(imageTrap0, true);

            imageTrap    = ImageIO.read(this.getClass().getResource("/images/trap.png"));
            textureTrap  = TextureIO.newTexture(imageTrap, true);

            imageProjectile   = ImageIO.read(this.getClass().getResource("/images/projectile.png"));
            textureProjectile = TextureIO.newTexture(imageProjectile, true);

            imageBullet   = ImageIO.read(this.getClass().getResource("/images/bullet.png"));
            textureBullet = TextureIO.newTexture(imageBullet, true);

            imageMissile   = ImageIO.read(this.getClass().getResource("/images/missile.png"));
            textureMissile = TextureIO.newTexture(imageMissile, true);

            imageBackground   = ImageIO.read(this.getClass().getResource("/images/arena_background.jpg"));
            textureBackground = TextureIO.newTexture(imageBackground, true);
            // The background must repeat because drawGround maps meters to coordinates outside [0,
            // 1], including negative ones.
            textureBackground.setTexParameteri(GL.GL_TEXTURE_WRAP_S, GL.GL_REPEAT);
            textureBackground.setTexParameteri(GL.GL_TEXTURE_WRAP_T, GL.GL_REPEAT);
            
        } catch (Exception e) {
            e.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Renders the simulation state chosen by the timeline slider.
	 */
	public void display(GLAutoDrawable drawable) {
		// Get the GL corresponding to the drawable we are animating
		GL gl = drawable.getGL();

		// Reset the model-view matrix
		gl.glMatrixMode(GL.GL_MODELVIEW);
		gl.glLoadIdentity();

		// The whole frame runs while holding the lock on the simulation run, so code synchronizing
		// on that object cannot change the states while they are read. The call order is the
		// layering: with depth testing off, each later call paints over the earlier ones.
		synchronized (SimulationRun.simulationRun) {
            // what timepoint are we looking at? Read from the gui
            int simulationIndex = GUI.gui.timelineSlider.getValue();
            // Find requested simulation state
            SimulationState simulationState =
                SimulationRun.simulationRun.getSimulationState(simulationIndex);
             // Where do we have to look?
            Rectangle2D.Double visibleArea = calculateVisibleArea(gl, drawable, simulationState);
            // Now initialize the view accordingly
            setVisibleArea(gl, visibleArea);
            // draw the background
            drawGround (gl, visibleArea);
            // draw each bot's scan fan
            drawScanFans(gl, simulationState);
            // draw mines n stuff.
            drawDroppables(gl, simulationState);
            // Draw tracks of dead panzers
            drawDeadTracks(gl, simulationState);
            // draw dead panzers
            drawDeadPanzers(gl, simulationState);
            // draw dead turrets
            drawDeadTurrets(gl, simulationState);
            // draw tracks of living panzers
            drawTracks(gl, simulationState);
            // draw living panzers
            drawPanzers(gl, simulationState);
            // draw turrets
            drawTurrets(gl, simulationState);
            // explosion and smoke clouds
            ExplosionManager.drawClouds(gl, simulationState.timestamp,
                simulationState.getExplosionParticles());
            SmokeManager.drawClouds(gl, simulationState.timestamp, 
                simulationState.getSmokeParticles());
            // launchables
            drawLaunchables(gl, simulationState);
            // debug lines
            drawDebugLines(gl, simulationState);
            // names & health above bots
            drawPanzerOverlays(drawable, gl, simulationState);
            // state
            textRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());
            textRenderer.setColor(1.0f, 0.2f, 0.2f, 0.8f);
            // The state index is drawn in pixels near the lower-left corner.
            textRenderer.draw(simulationIndex+"", 5, 5);
            textRenderer.endRendering();
            // Reset color
            gl.glColor4f(1, 0, 0, 1);
        } // end synchronized
	} // end display method
    
    private void drawLaunchables (GL gl, SimulationState simulationState) {
        List<Launchable> projectiles = simulationState.getProjectiles();
        if (projectiles.size() == 0)
            return;

        // Each launchable draws itself through this controller; REPLACE makes its sprite ignore
        // the tint left by the turret pass.
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

        for (Launchable launchable : projectiles) {
            launchable.draw(gl, this);
        }
    }

    /**
     * Drawn like drawProjectile, at 0.8 of the bullet image size.
     */
    public void drawBullet (GL gl, Launchable launchable) {
        this.textureBullet.enable();
        this.textureBullet.bind();

        gl.glPushMatrix();

        // Go to the projectil's position.
        gl.glTranslated(launchable.getPos().getX(),
            launchable.getPos().getY(), 0);
        // Rotate it to the projectil's correct orientation
        gl.glRotated(launchable.getOrientation().getValueAsDegrees(), 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_PROJECTILE_CENTER_X, -TEXTURE_PROJECTILE_CENTER_Y, 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
        // Upper left
        gl.glTexCoord2d(0, 0);
        gl.glVertex2d(0, 0);
        // Upper right
        gl.glTexCoord2d(1, 0);
        gl.glVertex2d(imageBullet.getWidth() * 0.8, 0);
        // Lower right
        gl.glTexCoord2d(1, 1);
        gl.glVertex2d(imageBullet.getWidth() * 0.8, imageBullet.getHeight() * 0.8);
        // Lower left
        gl.glTexCoord2d(0, 1);
        gl.glVertex2d(0, imageBullet.getHeight() * 0.8);
        gl.glEnd();

        gl.glPopMatrix();        
    }

    public void drawProjectile (GL gl, Launchable launchable) {
        this.textureProjectile.enable();
        this.textureProjectile.bind();

        gl.glPushMatrix();

        // Go to the projectil's position.
        gl.glTranslated(launchable.getPos().getX(),
            launchable.getPos().getY(), 0);
        // Rotate it to the projectil's correct orientation
        gl.glRotated(launchable.getOrientation().getValueAsDegrees(), 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_PROJECTILE_CENTER_X, -TEXTURE_PROJECTILE_CENTER_Y, 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
        // Upper left
        gl.glTexCoord2d(0, 0);
        gl.glVertex2d(0, 0);
        // Upper right
        gl.glTexCoord2d(1, 0);
        gl.glVertex2d(imageProjectile.getWidth(), 0);
        // Lower right
        gl.glTexCoord2d(1, 1);
        gl.glVertex2d(imageProjectile.getWidth(), imageProjectile.getHeight());
        // Lower left
        gl.glTexCoord2d(0, 1);
        gl.glVertex2d(0, imageProjectile.getHeight());
        gl.glEnd();

        gl.glPopMatrix();        
    }

    /**
     * Drawn like drawProjectile, at 1.2 times the projectile image size.
     */
    public void drawMissile (GL gl, Launchable launchable) {
        this.textureMissile.enable();
        this.textureMissile.bind();

        gl.glPushMatrix();

        // Go to the projectil's position.
        gl.glTranslated(launchable.getPos().getX(),
            launchable.getPos().getY(), 0);
        // Rotate it to the projectil's correct orientation
        gl.glRotated(launchable.getOrientation().getValueAsDegrees(), 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_PROJECTILE_CENTER_X, -TEXTURE_PROJECTILE_CENTER_Y, 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
        // Upper left
        gl.glTexCoord2d(0, 0);
        gl.glVertex2d(0, 0);
        // Upper right
        gl.glTexCoord2d(1, 0);
        gl.glVertex2d(imageProjectile.getWidth() * 1.2, 0);
        // Lower right
        gl.glTexCoord2d(1, 1);
        gl.glVertex2d(imageProjectile.getWidth() * 1.2, imageProjectile.getHeight() * 1.2);
        // Lower left
        gl.glTexCoord2d(0, 1);
        gl.glVertex2d(0, imageProjectile.getHeight() * 1.2);
        gl.glEnd();

        gl.glPopMatrix();        
    }

    /**
     * The fans are plain colored vertices, so texturing is turned off; the next texture enable()
     * turns it back on.
     */
    private void drawScanFans(GL gl, SimulationState simulationState) {
        // Disable use of textures
        gl.glDisable(GL.GL_TEXTURE_2D);
        // Loop through all scanfans:
        for (ScanFan tankScan : simulationState.getScanFans().values()) {
            // age is elapsed time over 0.5, so a fan starts at full alpha and reaches zero 0.5
            // time units after creation; at 0.25 its alpha factor is 0.5.
            drawScanFan(gl, tankScan,
                (simulationState.timestamp - tankScan.timeOfCreation) /
                ScanFan.LIFE_SPAN);
        }
        // Reset color
        gl.glColor4d(0, 0, 0, 1);
    }

    /**
     * Writes each living panzer's pilot class name and health percentage above it in screen
     * pixels. Health 0.734 shows as 73.
     */
    private void drawPanzerOverlays (GLAutoDrawable drawable,
        GL gl, SimulationState simulationState) {

        // Textures replace the vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

        // Reset color
        gl.glColor4f(0, 0, 0, 1);

        // Fetch current matrices and viewport for projecting to the screen
        DoubleBuffer modelview = DoubleBuffer.allocate(16);
        // Read after setVisibleArea and outside any push, so the model-view matrix carries the
        // ortho view and gluProject maps meters to window pixels.
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelview);
        DoubleBuffer projection = DoubleBuffer.allocate(16);
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projection);
        IntBuffer viewport = IntBuffer.allocate(4);
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewport);

        // Reused for every panzer; clear() after each draw rewinds it so the next gluProject
        // writes from index 0.
        DoubleBuffer botPosOnScreen = DoubleBuffer.allocate(3);

        // Start text rendering
        textRenderer.beginRendering(drawable.getWidth(), drawable.getHeight());            

        for (Panzer panzer : simulationState.getPanzers()) {
            // get projected text-position
            glu.gluProject (
                panzer.getPos().getX(), panzer.getPos().getY(), 0.0,
                modelview, projection, viewport,
                botPosOnScreen);

            // set color
            textRenderer.setColor(panzer.getPilot().getNameColor());
            // draw text
            String text =
                panzer.getPilot().getClass().getSimpleName() +
                " (" + Math.round(panzer.getHealth() * 100d) + ")";
            Rectangle2D rect = textRenderer.getBounds(text);
            // get() reads x then y from the projected point; Java evaluates arguments left to
            // right, so their order here matters. Text is centered on x and raised 30 pixels,
            // since TextRenderer, like window coordinates, counts y from the bottom.
            textRenderer.draw(text,
                (int)(botPosOnScreen.get() - rect.getWidth()/2),
                (int)botPosOnScreen.get() + 30);
            // reset buffer
            botPosOnScreen.clear();
        }

        // end text rendering
        textRenderer.endRendering();

        // Reset color
        gl.glColor4f(0, 0, 0, 1);
    }

    /**
     * Fills the viewport with the repeating background, shifted to match the visible area.
     * visibleArea is divided in place into texture units, so it is no longer in meters afterwards;
     * display only uses it in meters before this call.
     */
    private void drawGround (GL gl, Rectangle2D.Double visibleArea) {

        // width of the background image in meters
        double realWidth  = 24;
        // Tile height in meters keeps the image's aspect ratio, e.g. a 1024×768 image gives 24 /
        // 1024 × 768 = 18 m.
        double realHeight = realWidth / imageBackground.getWidth() * imageBackground.getHeight();

        // Use this dudes texture
        this.textureBackground.enable();
        this.textureBackground.bind();

        // Textures replace the vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

        // Save the current model view matrix and switch to identity matrix
        gl.glPushMatrix();
        // With model-view back to identity the ortho view is dropped, and this class never changes
        // the projection matrix, so the quad from -1 to 1 covers the whole viewport whatever the
        // visible area.
        gl.glLoadIdentity();

        // Convert the visible area to texture coordinates
        visibleArea.x      /= realWidth;
        // Results outside [0, 1] are expected; the background was set to repeat in init, so they
        // wrap instead of clamping.
        visibleArea.y      /= realHeight;
        visibleArea.width  /= realWidth;
        visibleArea.height /= realHeight;

        gl.glBegin(GL.GL_QUADS);
            // Upper left
            gl.glTexCoord2d(visibleArea.x, visibleArea.y);
            gl.glVertex2d(-1, 1);
            // Upper right
            gl.glTexCoord2d(visibleArea.x + visibleArea.width, visibleArea.y);
            gl.glVertex2d(1,1);
            // Lower right
            gl.glTexCoord2d(visibleArea.x + visibleArea.width, visibleArea.y + visibleArea.height);
            gl.glVertex2d(1,-1);
            // Lower left
            gl.glTexCoord2d(visibleArea.x, visibleArea.y + visibleArea.height);
            gl.glVertex2d(-1, -1);
        gl.glEnd();

        // restore the saved model view matrix
        gl.glPopMatrix();

    }

    /**
     * Returns the area in meters holding every living and wasted panzer plus a 20 m margin,
     * widened along one axis to match the drawable's aspect ratio. Also sets pixelPerMeter.
     */
    private Rectangle2D.Double calculateVisibleArea (GL gl, GLAutoDrawable drawable,
        SimulationState simulationState) {

        // Result rectangle
        // values in meters
        double left = 0;
        double top = 0;
        double right = 0;
        double bottom = 0;

        // With no living panzers the wasted ones are ignored too, and the box becomes 40 m square
        // around the origin before aspect correction.
        if (simulationState.getPanzers().size() == 0) {
            left   = top    = 0;
            right = bottom = 0;

        } else {
            // Init the rectangle with the first panzer's position
            left   = right  = simulationState.getPanzers().get(0).getPos().getX();
            // Seeding from a real panzer instead of 0 keeps the origin out of the box when all
            // panzers are far from it.
            top    = bottom = simulationState.getPanzers().get(0).getPos().getY();
            // Enlarge the rectangle to include all Panzers currently
        	// in the game or already in the wastedump
            for (Panzer panzer : simulationState.getPanzers()) {
                left   = Math.min(panzer.getPos().getX(), left);
                right  = Math.max(panzer.getPos().getX(), right);
                top    = Math.min(panzer.getPos().getY(), top);
                bottom = Math.max(panzer.getPos().getY(), bottom);
            }
            // also the wastedump
            for (Panzer panzer : simulationState.getWastedump().values()) {
                left   = Math.min(panzer.getPos().getX(), left);
                right  = Math.max(panzer.getPos().getX(), right);
                top    = Math.min(panzer.getPos().getY(), top);
                bottom = Math.max(panzer.getPos().getY(), bottom);
            }
        }

        left   -= 20;
        right  += 20;
        top    -= 20;
        bottom += 20;

        // Adjust rectangle's aspect ratio to match that of the viewport.
        // In order to stretch as little as possible, enlarge the rectangle.
        double viewportAspectRatio = (double) drawable.getWidth() / drawable.getHeight();
        // Example: a 40×40 m box in an 800×600 drawable has ratio 1 < 1.333, so width grows by
        // 1.333 × 40 − 40 = 13.3 m split evenly, giving 53.3×40 m and pixelPerMeter = 800 / 53.3 =
        // 15.
        double visibleAreaAspectRatio = (right - left) / (bottom - top);
        if (visibleAreaAspectRatio < viewportAspectRatio) {
            // We must give more width
            double width = viewportAspectRatio * (bottom - top) - (right - left);
            left  -= width / 2;
            right += width / 2;
        } else {
            // We must give more height
            double height = (right - left) / viewportAspectRatio - (bottom - top);
            top    -= height / 2;
            bottom += height / 2;
        }
        
        // Create the frame
        Rectangle2D.Double visibleArea = new Rectangle2D.Double();
        visibleArea.setFrameFromDiagonal(left, top, right, bottom);
        // Determine amount of pixels per meter
        pixelPerMeter = drawable.getWidth() / visibleArea.getWidth();

        return visibleArea;
    }

    /**
     * glOrtho multiplies the current matrix, which display has just reset to an identity
     * model-view, so the view does not pile up across frames. Passing y + height as bottom and y
     * as top makes y grow downward, matching the upper-left texture origin used by every quad.
     */
    private void setVisibleArea (GL gl, Rectangle2D.Double visibleArea) {
		gl.glOrtho(
            visibleArea.x, visibleArea.x + visibleArea.width,
			visibleArea.y + visibleArea.height, visibleArea.y,
			-1, 1);
    }

    /**
     * Draws each living panzer's debug line pairs in its name color, only while the debug checkbox
     * is selected.
     */
    private void drawDebugLines(GL gl, SimulationState simulationState) {
        // Check user's wish
        if (! GUI.gui.checkBoxDebugLines.isSelected())
            return;

        // Check if there is anything to draw anyway
        List<Panzer> panzers = simulationState.getPanzers();
        if (panzers.size() == 0) return;

        // Disable use of textures
        gl.glDisable(GL.GL_TEXTURE_2D);
        // We'll use vertex arrays
        for (Panzer panzer : panzers) {
            // Set color
            Color color = panzer.getPilot().getNameColor();
            gl.glColor4d(
                color.getRed()   / 255d,
                color.getGreen() / 255d,
                color.getBlue()  / 255d,
                color.getAlpha() / 255d);

            float[] points = panzer.getDebugLines();
            // Enlarge buffer if necessary
            if (points.length > bufferDebugLines.capacity())
                bufferDebugLines = BufferUtil.newFloatBuffer(points.length);
            // Fill buffer
            bufferDebugLines.clear();
            bufferDebugLines.put(points);
            // The second clear() rewinds the position to 0 so glVertexPointer reads from the
            // start. The limit stays at capacity, so floats left from a longer earlier array lie
            // past the vertex count and are not drawn.
            bufferDebugLines.clear();
            // Connect vertex-array with this buffer
            gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
            // Two floats per vertex: 8 floats give 4 vertices and 2 lines; an odd trailing float
            // is ignored.
            gl.glVertexPointer(2, GL.GL_FLOAT, 0, bufferDebugLines);
            // Draw the lines, two floats per vertex
            gl.glDrawArrays(GL.GL_LINES, 0, points.length / 2);
            // Disable vertex-array
            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
        }
    }
    
    // ---------------------------------------------------------------------------------
    // draw tracks and bodies for living panzers
    // ---------------------------------------------------------------------------------
    
    private void drawPanzers(GL gl, SimulationState simulationState) {

        // Check if there is anything to draw anyway
        List<Panzer> panzers = simulationState.getPanzers();
        if (panzers.size() == 0) return;

        // Use this dudes texture
        this.texturePanzer.enable();
        // MODULATE tints the body texture with the pilot's body color set per panzer below.
        this.texturePanzer.bind();
        // Make color respect the underlying vertex
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        for (Panzer panzer : panzers) {
            // Set bot's body color
            Color color = panzer.getPilot().getBodyColor();
            gl.glColor4d(
                color.getRed()   / 255d,
                color.getGreen() / 255d,
                color.getBlue()  / 255d,
                1);
            // Draw the panzer
            drawPanzer(gl, panzer);
        }
    }

    private void drawDeadTracks(GL gl, SimulationState simulationState) {
        Collection<Panzer> deadPanzers = simulationState.getWastedump().values();
        // Check if there is anything to draw anyway
        if (deadPanzers.size() == 0) return;

        // Use this dudes texture
        this.textureTrack.enable();
        this.textureTrack.bind();

        // Make color respect the underlying vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);
        // Dead tracks use MODULATE with white, so only the alpha drops to DEAD_TRANSPARENCY.
        gl.glColor4d(1,1,1, DEAD_TRANSPARENCY);
        // Now draw the tracks
        for (Panzer panzer : deadPanzers) {
            // Left track
            drawTrack(gl, panzer, panzer.getMileageLeft(),
                TEXTURE_TRACK_CENTER_Y);
            // Right track
            drawTrack(gl, panzer, panzer.getMileageRight(),
                this.imageTrack.getHeight() - TEXTURE_TRACK_CENTER_Y);
        }
    }

    private void drawDeadPanzers(GL gl, SimulationState simulationState) {
        Collection<Panzer> deadPanzers = simulationState.getWastedump().values();

        // Check if there is anything to draw anyway
        if (deadPanzers.size() == 0) return;

        // Use this dudes texture
        this.texturePanzer.enable();
        this.texturePanzer.bind();
        // Make color respect the underlying vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        for (Panzer panzer : deadPanzers) {
            // Set bot's body color
            Color color = panzer.getPilot().getBodyColor();
            gl.glColor4d(
                color.getRed()   / 255d,
                color.getGreen() / 255d,
                color.getBlue()  / 255d,
                DEAD_TRANSPARENCY);
            // Draw the panzer
            drawPanzer(gl, panzer);
        }
    }

    private void drawDeadTurrets(GL gl, SimulationState simulationState) {
        Collection<Panzer> deadPanzers = simulationState.getWastedump().values();

        // Check if there is anything to draw anyway
        if (deadPanzers.size() == 0) return;

        // Use this dudes texture
        this.textureTurret.enable();
        this.textureTurret.bind();
        // Make color respect the underlying vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        for (Panzer panzer : deadPanzers) {
            // Set bot's turret color
            Color color = panzer.getPilot().getTurretColor();
            gl.glColor4d(
                color.getRed()   / 255d,
                color.getGreen() / 255d,
                color.getBlue()  / 255d,
                DEAD_TRANSPARENCY);
            // Draw the turret
            drawTurret(gl, panzer, simulationState.timestamp);
        }        
    }

    private void drawTracks(GL gl, SimulationState simulationState) {

        // Check if there is anything to draw anyway
        List<Panzer> panzers = simulationState.getPanzers();
        if (panzers.size() == 0) return;

        // Use this dudes texture
        this.textureTrack.enable();
        // REPLACE shows living tracks in the texture's own colors and alpha.
        this.textureTrack.bind();
        // Textures replace the vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_REPLACE);

        // Plain white vertex color for the tracks
        gl.glColor4d(1,1,1, 1);
        // Now draw the tracks
        for (Panzer panzer : panzers) {
            // Left track
            drawTrack(gl, panzer, panzer.getMileageLeft(),
                TEXTURE_TRACK_CENTER_Y);
            // Right track
            drawTrack(gl, panzer, panzer.getMileageRight(),
                this.imageTrack.getHeight() - TEXTURE_TRACK_CENTER_Y);
        }
    }

    private void drawTurrets(GL gl, SimulationState simulationState) {
        // Check if there is anything to draw anyway
        List<Panzer> panzers = simulationState.getPanzers();
        if (panzers.size() == 0) return;

        // Use this dudes texture
        this.textureTurret.enable();
        this.textureTurret.bind();
        // Make color respect the underlying vertex color
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        for (Panzer panzer : panzers) {
            // Set bot's turret color
            Color color = panzer.getPilot().getTurretColor();
            gl.glColor4d(
                color.getRed()   / 255d,
                color.getGreen() / 255d,
                color.getBlue()  / 255d,
                1);
            // Draw the turret
            drawTurret(gl, panzer, simulationState.timestamp);
        }
    }

    private void drawDroppables (GL gl, SimulationState simulationState) {
        List<Droppable> mines = simulationState.getMines();
        if (mines.size() == 0)
            return;

        // Make color respect the underlying vertex
        gl.glTexEnvf(GL.GL_TEXTURE_ENV, GL.GL_TEXTURE_ENV_MODE, GL.GL_MODULATE);

        for (Droppable mine : mines) {
            // Draw the mine
            mine.draw(gl, this, simulationState.timestamp);
        }
    }

    /**
     * Transforms apply to vertices in reverse: the pixel center offset first, then scaling,
     * rotation, and the move to the panzer's position. Reordering them would rotate about the
     * wrong point or move by pixels instead of meters.
     */
    private void drawPanzer(GL gl, Panzer panzer) {
        gl.glPushMatrix();

        // Go to the panzer's position.
        gl.glTranslated(panzer.getPos().getX(),
            panzer.getPos().getY(), 0);
        // Rotate it to the panzer's correct orientation
        gl.glRotated(panzer.getOrientation().getValueAsDegrees(), 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_PANZER_CENTER_X, -TEXTURE_PANZER_CENTER_Y, 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
            // Upper left
            gl.glTexCoord2d(0, 0);
            gl.glVertex2d(0, 0);
            // Upper right
            gl.glTexCoord2d(1, 0);
            gl.glVertex2d(imagePanzer.getWidth(), 0);
            // Lower right
            gl.glTexCoord2d(1, 1);
            gl.glVertex2d(imagePanzer.getWidth(), imagePanzer.getHeight());
            // Lower left
            gl.glTexCoord2d(0, 1);
            gl.glVertex2d(0, imagePanzer.getHeight());
        gl.glEnd();

        gl.glPopMatrix();
    }

    /**
     * Draws one track strip at the panzer's pose. centerY is the image row placed on the panzer's
     * center line; the callers pass TEXTURE_TRACK_CENTER_Y and image height minus it, so the two
     * strips sit mirrored on opposite sides.
     */
    private void drawTrack(GL gl, Panzer panzer, double mileage, int centerY) {
        gl.glPushMatrix();

        // Go to the panzer's position.
        gl.glTranslated(panzer.getPos().getX(),
            panzer.getPos().getY(), 0);
        // Rotate it to the panzer's correct orientation
        gl.glRotated(panzer.getOrientation().getValueAsDegrees(), 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_TRACK_CENTER_X, -centerY, 0);
        // Select the texture matrix for manipulation
        gl.glMatrixMode(GL.GL_TEXTURE);
        // Save the texture matrix
        gl.glPushMatrix();
        // Shift the texture by the track's mileage
        gl.glTranslated(
            -mileage / 8, 1, 1);
        // Quad strip along the track, each vertex with its texture coordinate
        gl.glBegin(GL.GL_QUAD_STRIP);
            // Texture columns 0–0.1 and 0.9–1 go into the outer 5% of the quad at each end,
            // 0.1–0.2 and 0.8–0.9 into the next 7%, and the middle 0.2–0.8 is stretched over 76%.
            // The texture matrix shifts s by −mileage / 8, so 8 units of mileage move the tread
            // pattern one full texture width.
            gl.glTexCoord2d(0, 0);
            gl.glVertex2d(0, 0);
            gl.glTexCoord2d(0, 1);
            gl.glVertex2d(0, this.imageTrack.getHeight());
		    gl.glTexCoord2d(0.1, 0);
            gl.glVertex2d(0.05 * this.imageTrack.getWidth(), 0);
	        gl.glTexCoord2d(0.1, 1);
	        gl.glVertex2d(0.05 * this.imageTrack.getWidth(),
                this.imageTrack.getHeight());
	        gl.glTexCoord2d(0.2, 0);
            gl.glVertex2d(0.12 * this.imageTrack.getWidth(), 0);
		    gl.glTexCoord2d(0.2, 1);
		    gl.glVertex2d(0.12 * this.imageTrack.getWidth(),
                this.imageTrack.getHeight());
		    gl.glTexCoord2d(0.8, 0);
            gl.glVertex2d(0.88 * this.imageTrack.getWidth(), 0);
			gl.glTexCoord2d(0.8, 1);
		    gl.glVertex2d(0.88 * this.imageTrack.getWidth(),
                this.imageTrack.getHeight());
		    gl.glTexCoord2d(0.9, 0);
            gl.glVertex2d(0.95 * this.imageTrack.getWidth(), 0);
            gl.glTexCoord2d(0.9, 1);
            gl.glVertex2d(0.95 * this.imageTrack.getWidth(),
                this.imageTrack.getHeight());
            gl.glTexCoord2d(1, 0);
            gl.glVertex2d(this.imageTrack.getWidth(), 0);
            gl.glTexCoord2d(1, 1);
            gl.glVertex2d(this.imageTrack.getWidth(),
                this.imageTrack.getHeight());
        gl.glEnd();

        gl.glMatrixMode(GL.GL_TEXTURE);
        gl.glPopMatrix();

        // Returning to model-view before this pop is required: the pop must undo the push at the
        // top of this method, and every later draw in display expects model-view as the current
        // mode.
        gl.glMatrixMode(GL.GL_MODELVIEW);        
        gl.glPopMatrix();
    }

    /**
     * Draws a turret at its angle for the given time, eased between the recorded samples just
     * before and just after it in the run's time-keyed turret history.
     */
    private void drawTurret (GL gl, Panzer panzer, double time) {

        // Get the turret of the simulation run
        TreeMap<Double, Angle> turret =
            SimulationRun.simulationRun.getTurret(panzer.turretIndex);
        // Now find the turret's orientation at for a time slightly before the
        // requested timestamp and for a time slightly after.

        // first range (from 0 to timestamp)
        SortedMap<Double, Angle> firstRange =
            turret.subMap(0.0, true, time, true);
        // Requires the turret history to hold a key in [0, time]. Otherwise lastKey throws
        // NoSuchElementException, which is not caught here.
        double lowerBound = firstRange.lastKey();  // get t in 0 <=t<= timestamp
        double upperBound;
        try {
            // second range (from timestamp to inf)
            SortedMap<Double, Angle> secondRange =
                turret.tailMap(time);
            // tailMap includes time itself, so a sample exactly at time makes upperBound equal
            // lowerBound and that angle is used unchanged.
            upperBound = secondRange.firstKey();
        } catch (NoSuchElementException e) {
            // second range is empty.
            upperBound = lowerBound;  // discard upperBound
        }
        double lowerOrientation = turret.get(lowerBound).normalize().getValueAsDegrees();
        double upperOrientation = turret.get(upperBound).normalize().getValueAsDegrees();

        // there may be a quick turn from one to another extreme. (359 -> 1)
        // Remove this by normalizing both ends.
        if (upperOrientation - lowerOrientation > 180) 
            lowerOrientation += 360;
        // Lifting the smaller angle by 360 keeps the interpolation on the short way round.
        // Example: 350 to 10 becomes 350 to 370, and the midpoint is 360 rather than 180.
        if (lowerOrientation - upperOrientation > 180) 
            upperOrientation += 360;

        // Now we have the orientations of the turret at these bounds. This is
        // what we want now. Compute the current timestamp's orientation using
        // interpolation.
        double interpolatedOrientation = lowerOrientation;
        if (lowerBound != upperBound) {
            // Sine easing: progress p = (time − lowerBound) / (upperBound − lowerBound) maps to
            // (sin((p − 0.5)·π) + 1) / 2. That is 0 at p = 0, 0.146 at p = 0.25, 0.5 at p = 0.5
            // and 1 at p = 1, so the turret starts and stops slowly between samples.
            double scaleFactor = Math.sin(
                ((time-lowerBound)/(upperBound-lowerBound) - 0.5) * Math.PI);
            interpolatedOrientation += 
                (upperOrientation - lowerOrientation) *
                (scaleFactor + 1) / 2;
        }

        gl.glPushMatrix();

        // Go to the panzer's position.
        gl.glTranslated(panzer.getPos().getX(),
            panzer.getPos().getY(), 0);
        // Rotate it to the panzer's corresponding orientation
        gl.glRotated(interpolatedOrientation, 0, 0, 1);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-TEXTURE_TURRET_CENTER_X, -TEXTURE_TURRET_CENTER_Y, 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
            // Upper left
            gl.glTexCoord2d(0, 0);
            gl.glVertex2d(0, 0);
            // Upper right
            gl.glTexCoord2d(1, 0);
            gl.glVertex2d(imageTurret.getWidth(), 0);
            // Lower right
            gl.glTexCoord2d(1, 1);
            gl.glVertex2d(imageTurret.getWidth(), imageTurret.getHeight());
            // Lower left
            gl.glTexCoord2d(0, 1);
            gl.glVertex2d(0, imageTurret.getHeight());
        gl.glEnd();

        gl.glPopMatrix();
    }
    
    /**
     * Draws a mine centered on its position at the shared sprite scale, using the red texture when
     * red is set.
     */
    public void drawMine(GL gl, Droppable droppable, double timestamp, boolean red) {
        if (red) {
            // Use this dudes texture
            this.textureMineRed.enable();
            this.textureMineRed.bind();
        } else {
            // Use this dudes texture
            this.textureMine.enable();
            this.textureMine.bind();
        }

        // make it fade during its last second
        Color c = droppable.getColor();
        double fade = 0;
        // Fades over the last unit of age. With maxAge 10 and age 9.25, fade = 1 − 0.75 = 0.25:
        // 75% of the mine's color mixed with a fixed color, at alpha 0.75.
        if (droppable.getAge() + 1 >= droppable.getMaxAge())
            fade = 1 - (droppable.getMaxAge() - droppable.getAge()) / 1;
        gl.glColor4d(
             c.getRed()  /255d *(1-fade) + fade*0.2980392156862745d,
            (c.getGreen()/255d *(1-fade) + fade*0.30196078431372547d),
            (c.getBlue() /255d *(1-fade) + fade*0.07450980392156863d),
            1 - fade);

        gl.glPushMatrix();
        // Go to the mine's position.
        gl.glTranslated(droppable.getPos().getX(), droppable.getPos().getY(), 0);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-imageMine.getWidth()/2, -imageMine.getHeight()/2 , 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
            // Upper left
            gl.glTexCoord2d(0, 0);
            gl.glVertex2d(0, 0);
            // Upper right
            gl.glTexCoord2d(1, 0);
            gl.glVertex2d(imageMine.getWidth(), 0);
            // Lower right
            gl.glTexCoord2d(1, 1);
            gl.glVertex2d(imageMine.getWidth(), imageMine.getHeight());
            // Lower left
            gl.glTexCoord2d(0, 1);
            gl.glVertex2d(0, imageMine.getHeight());
        gl.glEnd();

        gl.glPopMatrix();
    }

    /**
     * Draws a tank trap like drawMine but at 1.6 times the image size, with the trap texture when
     * red is set and trap0 otherwise.
     */
    public void drawTankTrap(GL gl, TankTrap tankTrap, double timestamp, boolean red) {
        if (red) {
            // Use this dudes texture
            this.textureTrap.enable();
            this.textureTrap.bind();
        } else {
            // Use this dudes texture
            this.textureTrap0.enable();
            this.textureTrap0.bind();
        }

        // make it fade during its last second
        Color c = tankTrap.getColor();
        double fade = 0;
        // Same last-unit fade as in drawMine.
        if (tankTrap.getAge() + 1 >= tankTrap.getMaxAge())
            fade = 1 - (tankTrap.getMaxAge() - tankTrap.getAge()) / 1;
        gl.glColor4d(
            c.getRed()  /255d *(1-fade) + fade*0.2980392156862745d,
           (c.getGreen()/255d *(1-fade) + fade*0.30196078431372547d),
           (c.getBlue() /255d *(1-fade) + fade*0.07450980392156863d),
           1 - fade);

        gl.glPushMatrix();
        // Go to the trap's position.
        gl.glTranslated(tankTrap.getPos().getX(), tankTrap.getPos().getY(), 0);
        // Scale pixels to meters
        gl.glScaled(Constants.PANZER_BREADTH / imagePanzer.getHeight(),
            Constants.PANZER_BREADTH / imagePanzer.getHeight(), 1);
        // Move to get texture's center as rotation point
        gl.glTranslated(-imageTrap.getWidth()/2, -imageTrap.getHeight()/2 , 0);
        // Finally, specify the four points of our rectangle both the
        // actual (absolute) coordinate as well as a relative coordinate for the
        // texture
        gl.glBegin(GL.GL_QUADS);
            // Upper left
            gl.glTexCoord2d(0, 0);
            gl.glVertex2d(0, 0);
            // Upper right
            gl.glTexCoord2d(1, 0);
            gl.glVertex2d(imageTrap.getWidth() * 1.6, 0);
            // Lower right
            gl.glTexCoord2d(1, 1);
            gl.glVertex2d(imageTrap.getWidth() * 1.6, imageTrap.getHeight() * 1.6);
            // Lower left
            gl.glTexCoord2d(0, 1);
            gl.glVertex2d(0, imageTrap.getHeight() * 1.6);
        gl.glEnd();

        gl.glPopMatrix();
    }

    /**
     * Draws a scan as a triangle fan of unit-circle points scaled to its range, one rim vertex per
     * degree plus an exact end vertex.
     */
    private void drawScanFan (GL gl, ScanFan tankScan, double age) {
        // Draw this dude as follows: transformate, scale to radius,
        // draw using a tricky, although correct, way.

        gl.glPushMatrix();

        // Go to the scan fan's position
        gl.glTranslated(tankScan.x, tankScan.y, 0);
        // scale it to the wished size
        if (tankScan.range < 0) { // mindless scan?
            // A negative range draws a fixed radius of 300 instead.
            gl.glScaled(300, 300, 1);
        } else {
            gl.glScaled(tankScan.range, tankScan.range, 1);
        }

        // Draw the fan
        gl.glBegin(GL.GL_TRIANGLE_FAN);
        // First vertex is at the center of the turret, very transparent
        double transparancy = 1 - age;

        // The center is more opaque than the rim, giving a fade outward; both alphas scale with 1
        // − age.
        gl.glColor4d(0.2, 0.2, 0.6, 0.2 * transparancy);
        gl.glVertex2d(0, 0);
            // Rotate around the crosshair
        gl.glColor4d(0, 0, 0.5, 0.001 * transparancy);

        double angle;
        // A start beyond the end means the fan crosses 0°. Example: 350 to 10 starts at −10 and
        // gives 20 rim vertices plus the exact end one. Equal angles give only the center and one
        // rim vertex, so nothing is filled.
        if (tankScan.startAngle > tankScan.endAngle) {
            angle = tankScan.startAngle - 360;
        } else {
            angle = tankScan.startAngle;
        }

        while (angle < tankScan.endAngle) {
            gl.glVertex2d(
                Math.cos(angle / 180 * Math.PI),
                Math.sin(angle / 180 * Math.PI));
            angle += 1; // one vertex per degree
        }
        // Now draw one last vertex exactly at the endpoint
        gl.glVertex2d(
            Math.cos(tankScan.endAngle / 180 * Math.PI),
            Math.sin(tankScan.endAngle / 180 * Math.PI));

        gl.glEnd();

        gl.glPopMatrix();
    }

	/**
	 * Nothing is kept here; display recomputes the visible area from the drawable's size each
	 * frame.
	 */
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {

	}

	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged) {

	}
}
