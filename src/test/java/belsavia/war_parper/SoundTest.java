/*
 * Checks which Sound players run on the title, the menu and in a level. The options switches at
 * (338, 227) and (467, 227) turn music and effects off, and from the pause menu back on. It then
 * checks start after stopAll and after stop, and that releaseAll ends a player.
 */
package belsavia.war_parper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class SoundTest extends GameTestBase {
	@Test
	public void musicFollowsTheScreenAndOptionsSwitchMusicAndEffects() {
		Sound sound = (Sound) get("sound");
		tap(427, 240);
		ticks(1);
		// Player 13 is the menu music.
		assertTrue(sound.sound[13].isPlaying());
		menu(3);
		tap(338, 227);
		tap(467, 227);
		tap(800, 460);
		ticks(1);
		assertFalse(sound.sound[13].isPlaying());

		playLevel(0);
		ticks(2);
		assertFalse(sound.sound[12].isPlaying());
		assertFalse(sound.sound[3].isPlaying());
		tap(50, 50);
		tap(409, 200);
		tap(338, 227);
		tap(467, 227);
		tap(800, 460);
		tap(409, 130);
		ticks(2);
		// Turning both switches back on plays level music 12 and player 3, while menu music 13
		// stays off.
		assertTrue(sound.sound[12].isPlaying());
		assertFalse(sound.sound[13].isPlaying());
		assertTrue(sound.sound[3].isPlaying());

		// As on a device, start() on a stopped, unprepared player is refused.
		shadowOf(sound.sound[3]).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
		// With ASSERT set, each start below passes only if Sound brings the stopped player back to
		// a playable state first.
		sound.stopAll(0);
		sound.start(3, true, true);
		assertTrue(sound.sound[3].isPlaying());
		sound.stop(3);
		sound.start(3, true, true);
		assertTrue(sound.sound[3].isPlaying());
		MediaPlayer player = sound.sound[3];
		sound.releaseAll();
		// releaseAll must move the player to END.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
