/*
 * Keeps one player's identity and game state: a name and key fixed at construction, byte-coded
 * state, level, mode and kind, counters such as score, lives, moves and time, and several flags.
 * The constructor sets the defaults, and setters change single fields. reset clears score, time,
 * moves and the lock while leaving lives, level and the other flags alone. Two players are equal
 * when their names match, and hashCode also uses only the name, so the two agree for hash-based
 * collections.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public class Player {

    private byte state;
    private byte level;
    private byte mode;
    private byte kind;

    private boolean hidden;
    private String name;

    private String key;
    private int score;
    private int lives;
    private int moves;
    private int step;

    private long time;
    private boolean paused;
    private boolean won;

    private boolean locked;

    /**
     * Starts with state -1 and kind 2; score, time, step, previousKind and previousLevel are not
     * set here and begin at 0 by Java defaults.
     */
    public Player(String name, String key) {
        this.state = -1;
        this.mode = 0;
        this.hidden = false;
        this.lives = 0;
        this.paused = false;
        this.won = false;
        this.moves = 0;
        this.locked = false;

        this.name = name;
        this.key = key;
        this.kind = 2;
        this.level = 0;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public void setLevel(byte value) {
        this.level = value;
    }

    public void setMode(byte value) {
        this.mode = value;
    }

    public void setKind(byte kind) {
        this.kind = kind;
    }

    /**
     * kind and level before the last status update of the classroom server
     */
    private byte previousKind;
    private byte previousLevel;

    public void setPreviousKind(byte kind) {
        this.previousKind = kind;
    }

    public void setPreviousLevel(byte level) {
        this.previousLevel = level;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setLives(int value) {
        this.lives = value;
    }

    public void setMoves(int moves) {
        this.moves = moves;
    }

    public void setTime(long value) {
        this.time = value;
    }

    public void setPaused(boolean value) {
        this.paused = value;
    }

    public void setWon(boolean value) {
        this.won = value;
    }

    public void setLocked(boolean value) {
        this.locked = value;
    }

    /**
     * Leaves step alone; clearStep resets it separately.
     */
    public void reset() {
        this.score = 0;
        this.time = 0;
        this.moves = 0;
        this.locked = false;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public int getScore() {
        return score;
    }

    public int getLives() {
        return lives;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isWon() {
        return won;
    }

    public boolean isLocked() {
        return locked;
    }

    public int getMoves() {
        return moves;
    }

    public byte getKind() {
        return kind;
    }

    public byte getLevel() {
        return level;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object arg) {
        boolean result;
        // Requires the exact class, so a subclass instance never equals a Player even with the
        // same name.
        if (arg == null || arg.getClass() != Player.class) {
            result = false;
        } else {
            // Equality depends only on name; key, score and all other state are ignored.
            result = ((Player) arg).name.equals(this.name);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }

    public void clearStep() {
        this.step = 0;
    }
}
