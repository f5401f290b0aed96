/*
 * Stores recipe details and shopping lists in a local SQLite database with two tables, tbl_detail
 * and tbl_shopping_list, which onCreate creates together. Each public method opens the database
 * through getWritableDatabase, runs one insert, delete, update or query, and maps between a row
 * and a Detail or ShoppingList model. Reads go by column position, so the column order in the
 * CREATE TABLE statements and the index lists in getAllDetails, getDetail and getAllShoppingLists
 * must change together. The static block sets every table and column name before any SQL is built
 * from them.
 */
package com.fenvirix.good.recipes.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fenvirix.good.recipes.model.Detail;
import com.fenvirix.good.recipes.model.ShoppingList;

import java.util.ArrayList;

/**
 * Every instance opens the same named database file; SQLiteOpenHelper creates it on the first
 * getWritableDatabase call and runs onCreate at that point.
 */
public final class RecipeDatabaseHelper extends SQLiteOpenHelper {
    /**
     * These are blank static finals, all assigned in the static block at the end of the class.
     * detailIdColumn and shoppingIdColumn are both named id but live in different tables: the
     * first is a TEXT recipe key and the second is the autoincrement row key.
     */
    private static final int databaseVersion;
    private static final String databaseName;
    private static final String detailTable;
    private static final String shoppingListTable;
    private static final String detailRowIdColumn;
    private static final String detailIdColumn;
    private static final String detailNameColumn;
    private static final String detailImageColumn;
    private static final String detailDesColumn;
    private static final String detailInfoColumn;
    private static final String detailIngredientColumn;
    private static final String detailListIngredientColumn;
    private static final String detailMethodColumn;
    private static final String detailTimeColumn;
    private static final String detailNutritionColumn;
    private static final String detailListTpColumn;
    private static final String shoppingIdColumn;
    private static final String shoppingRecipeIdColumn;
    private static final String shoppingNameColumn;
    private static final String shoppingIngredientColumn;

    /**
     * tbl_id is left out of the values, so SQLite assigns it through AUTOINCREMENT. Nothing here
     * checks for an existing row with the same id, so inserting the same Detail twice gives two
     * rows.
     */
    public final void insertDetail(final Detail detail) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(detailIdColumn, detail.getId());
        values.put(detailNameColumn, detail.getName());
        values.put(detailImageColumn, detail.getImage());
        values.put(detailDesColumn, detail.getDes());
        values.put(detailInfoColumn, detail.getInfo());
        values.put(detailIngredientColumn, detail.getIngredient());
        values.put(detailListIngredientColumn, detail.getListIngredient());
        values.put(detailMethodColumn, detail.getMethod());
        values.put(detailTimeColumn, detail.getTimeDetail());
        values.put(detailNutritionColumn, detail.getNutrition());
        values.put(detailListTpColumn, detail.getListTp());
        db.insert(detailTable, null, values);
        db.close();
    }

    /**
     * A null shoppingList writes NULL into all three columns instead of failing. The id column is
     * left to AUTOINCREMENT.
     */
    public final void insertShoppingList(final ShoppingList shoppingList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(shoppingRecipeIdColumn, shoppingList != null ? shoppingList.getRecipe_id() : null);
        values.put(shoppingNameColumn, shoppingList != null ? shoppingList.getName() : null);
        values.put(shoppingIngredientColumn, shoppingList != null ? shoppingList.getIngredient() : null);
        db.insert(shoppingListTable, null, values);
        db.close();
    }

    /**
     * detailId is bound as a ? argument rather than joined into the SQL text. One or more matching
     * rows give true, and zero rows give false.
     */
    public final boolean hasDetail(String detailId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("Select * from " + detailTable + " where " + detailIdColumn + " = ?", new String[]{detailId});
        int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Removes every row whose text id matches, because that column has no unique constraint. If
     * nothing matches, nothing is deleted.
     */
    public final void deleteDetail(String detailId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(detailTable, detailIdColumn + " = ?", new String[]{detailId});
        db.close();
    }

    /**
     * The key here is the autoincrement primary key, turned into text for the where argument, so
     * at most one row goes. For example, id 3 binds "3".
     */
    public final void deleteShoppingList(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(shoppingListTable, shoppingIdColumn + " = ?", new String[]{String.valueOf(id)});
        db.close();
    }

    /**
     * Builds one Detail per row in table order. On an empty table moveToFirst is false and the
     * empty list is returned. Indexes 0 to 11 follow the CREATE TABLE order: 0 is tbl_id, 1 is the
     * text id and 11 is list_tp.
     */
    public final ArrayList<Detail> getAllDetails() {
        ArrayList<Detail> details = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + detailTable;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        Detail detail;
        if (cursor.moveToFirst()) {
            do {
                detail = new Detail();
                detail.setTblId(cursor.getInt(0));
                detail.setId(cursor.getString(1));
                detail.setName(cursor.getString(2));
                detail.setImage(cursor.getString(3));
                detail.setDes(cursor.getString(4));
                detail.setInfo(cursor.getString(5));
                detail.setIngredient(cursor.getString(6));
                detail.setListIngredient(cursor.getString(7));
                detail.setMethod(cursor.getString(8));
                detail.setTimeDetail(cursor.getString(9));
                detail.setNutrition(cursor.getString(10));
                detail.setListTp(cursor.getString(11));
                details.add(detail);
            } while(cursor.moveToNext());
        }

        cursor.close();
        return details;
    }

    /**
     * Works like getAllDetails over four columns: 0 is id, 1 is recipe_id read as an int, 2 is
     * name and 3 is ingredient. An empty table gives an empty list.
     */
    public final ArrayList<ShoppingList> getAllShoppingLists() {
        ArrayList<ShoppingList> shoppingLists = new ArrayList<>();
        String selectQuery = "SELECT  * FROM " + shoppingListTable;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        ShoppingList shoppingList;
        if (cursor.moveToFirst()) {
            do {
                shoppingList = new ShoppingList();
                shoppingList.setId(cursor.getInt(0));
                shoppingList.setRecipe_id(cursor.getInt(1));
                shoppingList.setName(cursor.getString(2));
                shoppingList.setIngredient(cursor.getString(3));
                shoppingLists.add(shoppingList);
            } while(cursor.moveToNext());
        }

        cursor.close();
        return shoppingLists;
    }

    /**
     * SQLiteOpenHelper calls this only when the database file is first created. IF NOT EXISTS
     * keeps a repeated run from failing on tables that already exist.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Both tables start with an INTEGER PRIMARY KEY AUTOINCREMENT column, which the read
        // methods take from index 0.
        String query1 = "CREATE TABLE IF NOT EXISTS " + detailTable + "(" + detailRowIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + detailIdColumn + " TEXT," + detailNameColumn + " TEXT," + detailImageColumn + " TEXT," + detailDesColumn + " TEXT," + detailInfoColumn + " TEXT," + detailIngredientColumn + " TEXT," + detailListIngredientColumn + " TEXT," + detailMethodColumn + " TEXT," + detailTimeColumn + " TEXT," + detailNutritionColumn + " TEXT," + detailListTpColumn + " TEXT)";
        String query2 = "CREATE TABLE IF NOT EXISTS " + shoppingListTable + "(" + shoppingIdColumn + " INTEGER PRIMARY KEY AUTOINCREMENT," + shoppingRecipeIdColumn + " INTEGER," + shoppingNameColumn + " TEXT," + shoppingIngredientColumn + " TEXT)";
        sqLiteDatabase.execSQL(query1);
        sqLiteDatabase.execSQL(query2);
    }

    /**
     * This is empty, so if databaseVersion is raised above 1, an existing database keeps its
     * tables as they are. Only a newly created file runs onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
    }

    /**
     * Returns a new Detail even when no row matches, with its fields left at their defaults, so a
     * miss is not signalled by null; hasDetail tells the two cases apart. If several rows share
     * the id, only the first is read.
     */
    public final Detail getDetail(String detailId) {
        SQLiteDatabase db = this.getWritableDatabase();
        Detail detail = new Detail();
        Cursor cursor = db.rawQuery("SELECT * FROM " + detailTable + " where " + detailIdColumn + " = ?", new String[]{detailId});
        if (cursor.moveToFirst()) {
            detail.setTblId(cursor.getInt(0));
            detail.setId(cursor.getString(1));
            detail.setName(cursor.getString(2));
            detail.setImage(cursor.getString(3));
            detail.setDes(cursor.getString(4));
            detail.setInfo(cursor.getString(5));
            detail.setIngredient(cursor.getString(6));
            detail.setListIngredient(cursor.getString(7));
            detail.setMethod(cursor.getString(8));
            detail.setTimeDetail(cursor.getString(9));
            detail.setNutrition(cursor.getString(10));
            detail.setListTp(cursor.getString(11));
        }

        cursor.close();
        return detail;
    }

    /**
     * Rewrites recipe_id, name and ingredient in the row whose primary key equals getId(). For
     * example, getId() 5 binds "5". If no row has that id, nothing changes.
     */
    public final void updateShoppingList(ShoppingList shoppingList) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(shoppingRecipeIdColumn, shoppingList != null ? shoppingList.getRecipe_id() : null);
        values.put(shoppingNameColumn, shoppingList != null ? shoppingList.getName() : null);
        values.put(shoppingIngredientColumn, shoppingList != null ? shoppingList.getIngredient() : null);
        db.update(shoppingListTable, values, shoppingIdColumn + " = ?", new String[]{String.valueOf(shoppingList != null ? shoppingList.getId() : null)});
        db.close();
    }

    /**
     * A null cursor factory selects the default cursor. databaseVersion decides whether onUpgrade
     * is ever called.
     */
    public RecipeDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    static {
        // These names are joined directly into SQL strings, so they must stay valid SQLite
        // identifiers. Renaming a column changes the schema only for databases created afterwards,
        // since onUpgrade does nothing.
        databaseVersion = 1;
        databaseName = "goodfood112719";
        detailTable = "tbl_detail";
        shoppingListTable = "tbl_shopping_list";
        detailRowIdColumn = "tbl_id";
        detailIdColumn = "id";
        detailNameColumn = "name";
        detailImageColumn = "image";
        detailDesColumn = "des";
        detailInfoColumn = "info";
        detailIngredientColumn = "ingredient";
        detailListIngredientColumn = "list_ingredient";
        detailMethodColumn = "method";
        detailTimeColumn = "time_detail";
        detailNutritionColumn = "nutrition";
        detailListTpColumn = "list_tp";
        shoppingIdColumn = "id";
        shoppingRecipeIdColumn = "recipe_id";
        shoppingNameColumn = "name";
        shoppingIngredientColumn = "ingredient";
    }
}
