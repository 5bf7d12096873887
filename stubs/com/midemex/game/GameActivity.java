/*
 * Stand-in for a game's own start activity, the class that the START_ACTIVITY meta-data names.
 * A game that uses the library names its own activity there instead.
 */
package com.midemex.game;

import android.app.Activity;

public class GameActivity extends Activity {
}
