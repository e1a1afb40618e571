/*
 * Mutable statistics record: an id, a name and counters for score, attempts, speed, correct
 * answers and streak, all starting at zero. Setters store values as given with no range checks, so
 * negative or inconsistent counts are kept. name can be set, but no getter for it exists here.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class ProgressInfo {

    private int id;
    private String name;
    private int score = 0;
    private int attempts = 0;
    private float speed = 0.0f;
    private int correct = 0;
    private int streak = 0;

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final int getScore() {
        return score;
    }

    public final void setScore(int score) {
        this.score = score;
    }

    public final int getAttempts() {
        return attempts;
    }

    public final void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public final float getSpeed() {
        return speed;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
    }

    public final int getCorrect() {
        return correct;
    }

    public final void setCorrect(int correct) {
        this.correct = correct;
    }

}
