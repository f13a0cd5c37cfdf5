/*
 * Stand-in for SQLiteAssetException of SQLiteAssetHelper (com.readystatesoftware.sqliteasset), in
 * the SQLCipher flavour the app needs, which no registry serves: thrown when a database file
 * cannot be taken from the assets.
 */
package com.readystatesoftware.sqliteasset;

import net.sqlcipher.database.SQLiteException;

public class SQLiteAssetException extends SQLiteException {

    public SQLiteAssetException(String error) {
        super(error);
    }
}
