/*
 * Empty class in the db package, with no fields or methods.
 */
package com.fenvirex.jiapinghui.db;

public class NewsDB {
}
