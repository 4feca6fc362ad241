/*
 * Draws the menu screens as textured quads. The constructor creates one shared Quad and loads
 * eight textures from drawable resources. Each draw method then binds one of those textures and
 * draws the same Quad inside a pushed matrix. Because construction creates and uploads textures
 * through GL10, it has to run while that GL context is available.
 */
package ru.zenrevia.cupbuild.render;

import android.content.Context;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector2f;

import ru.zenrevia.cupbuild.R;
import ru.zenrevia.cupbuild.menu.Button;

public class MenuRenderer {

    private Texture mainMenuBackgroundTexture;
    /**
     * A single Quad shared by every draw method; each method applies its own transform before
     * drawing it.
     */
    private Quad quad;
    private Texture continueTexture;
    private Texture newGameTexture;
    private Texture highscoresTexture;
    private Texture settingsTexture;
    private Texture helpTexture;
    /**
     * These are the help pages, selected by the FistHelpScreen and SecondHelpScreen button types.
     */
    private Texture fistHelpScreenTexture;
    private Texture secondHelpScreenTexture;
    private Texture stoneQuad;


    /**
     * Textures are loaded eagerly here, so every draw method assumes loadTextures has already
     * filled all the texture fields.
     */
    public MenuRenderer(GL10 gl, Context context) {
        quad = new Quad();
        loadTextures(gl, context);
    }

    public void drawMainMenuBackground(GL10 gl){
        // Pushing and popping keeps the scale local to this call, so later drawing sees the
        // caller's matrix unchanged; the client states enabled here are left on afterwards.
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        mainMenuBackgroundTexture.bind(gl);

        // Scales by 2 in x and y relative to the Quad's own size, which is twice the size
        // drawLevelFinishMenu uses for the same texture.
        gl.glScalef(2,2,1);
        gl.glTranslatef(0, 0, 0);
        quad.draw(gl);

        gl.glPopMatrix();
    }

    public void drawButton(GL10 gl, Button button){
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // Picks the texture from the button type; a type not listed here makes no bind call, so
        // whatever texture was bound before is used.
        switch (button.buttonType) {
            case Resume:
                continueTexture.bind(gl); break;
            case NewGame:
                newGameTexture.bind(gl); break;
            case HighScores:
                highscoresTexture.bind(gl); break;
            case Settings:
                settingsTexture.bind(gl); break;
            case Help:
                helpTexture.bind(gl); break;
            case FistHelpScreen:
                fistHelpScreenTexture.bind(gl); break;
            case SecondHelpScreen:
                secondHelpScreenTexture.bind(gl); break;
        }

        // The position is copied so button.position is not touched. Translating before scaling
        // places the quad at that position in unscaled units and then stretches it to width by
        // height; a z scale of 0 flattens depth.
        Vector2f pos = new Vector2f(button.position);
        gl.glTranslatef(pos.x, pos.y, 0);
        gl.glScalef(button.width, button.height, 0);
        quad.draw(gl);

        gl.glPopMatrix();
    }

    public void drawLevelFinishMenu(GL10 gl){
        gl.glPushMatrix();

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        mainMenuBackgroundTexture.bind(gl);
        // Uses the main menu background texture at scale 1, which makes it half the size drawn by
        // drawMainMenuBackground.
        gl.glScalef(1,1,1);
        gl.glTranslatef(0, 0, 0);
        quad.draw(gl);

        gl.glPopMatrix();
    }

    private void loadTextures(GL10 gl, Context context){
        // Each Texture object must exist before loadBitmap fills it from its drawable resource.
        mainMenuBackgroundTexture = new Texture(gl);
        continueTexture = new Texture(gl);
        newGameTexture = new Texture(gl);
        highscoresTexture = new Texture(gl);
        settingsTexture = new Texture(gl);
        helpTexture = new Texture(gl);
        fistHelpScreenTexture = new Texture(gl);
        secondHelpScreenTexture = new Texture(gl);

        RenderEngine.loadBitmap(context, gl, R.drawable.main_menu_back, mainMenuBackgroundTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.resume, continueTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.newgame, newGameTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.highscores, highscoresTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.settings, settingsTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.help, helpTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.tutor1, fistHelpScreenTexture);
        RenderEngine.loadBitmap(context, gl, R.drawable.tutor2, secondHelpScreenTexture);
    }
}
