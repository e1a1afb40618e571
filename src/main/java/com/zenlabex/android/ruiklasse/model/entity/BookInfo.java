/*
 * Public fields describing a book by ISBN, title, author and publisher.
 */
package com.zenlabex.android.ruiklasse.model.entity;

public final class BookInfo {

    public String isbn;
    public String title;
    public String author;
    public String publisher;

}
