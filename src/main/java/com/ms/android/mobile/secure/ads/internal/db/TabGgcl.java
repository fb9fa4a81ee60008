/*
 * ORMLite entity for the tab_ggcl table, with DaoGgcl as its DAO, holding one ad configuration row
 * keyed by a string. The FIELD_ constants are the column names that DaoGgcl writes out as literals
 * in its queries, so renaming a column means changing both places. Rows are built from a GgclBean
 * for writing and turned back into beans after reading.
 */
package com.ms.android.mobile.secure.ads.internal.db;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tab_ggcl", daoClass = DaoGgcl.class)
public class TabGgcl extends OrmDto {

    private static final long serialVersionUID = 2618376469093458290L;

    protected static final String TABLE_NAME = "tab_ggcl";

    public static final String FIELD_KEY = "field_key";
    public static final String FIELD_TAG = "field_tag";
    public static final String FIELD_POSITION = "field_position";
    public static final String FIELD_STYLE = "field_style";
    public static final String FIELD_PRIORITY = "field_priority";
    public static final String FIELD_PARTNER = "field_partner";

    /**
     * key is the id column, so DaoGgcl's createOrUpdate replaces any row with an equal key.
     */
    @DatabaseField(columnName = FIELD_KEY, dataType = DataType.STRING, id = true)
    public String key;
    @DatabaseField(columnName = FIELD_TAG, dataType = DataType.STRING)
    public String tag;
    @DatabaseField(columnName = FIELD_POSITION, dataType = DataType.INTEGER)
    public int position;
    @DatabaseField(columnName = FIELD_STYLE, dataType = DataType.INTEGER)
    public int style;
    @DatabaseField(columnName = FIELD_PARTNER, dataType = DataType.INTEGER)
    public int partner;
    @DatabaseField(columnName = FIELD_PRIORITY, dataType = DataType.INTEGER)
    public int priority;

    /**
     * ORMLite uses the no-arg constructor to build instances when it reads rows.
     */
    public TabGgcl() {
    }

    /**
     * A null bean leaves every field at its default, including a null key in the id column.
     */
    public TabGgcl(GgclBean ggcl){
        this();
        if(ggcl != null){
            this.key = ggcl.key;
            this.tag = ggcl.tag;
            this.position = ggcl.position;
            this.style = ggcl.style;
            this.partner = ggcl.partner;
            this.priority = ggcl.priority;
        }

    }
}
