/*
 * Entity for one row of the user_permissions table, holding the row id, the permission name and
 * two flags. PermissionDbDao builds and reads it through the constructors, getters and setters.
 */
package com.bravatix.models;

import de.greenrobot.dao.query.QueryBuilder;
import de.greenrobot.dao.query.WhereCondition;
import de.greenrobot.dao.query.WhereCondition.PropertyCondition;

import androidx.annotation.Nullable;

import java.util.List;

public class PermissionDb {
    private Long id;
    private String name;
    private boolean allowed;
    private boolean on_upgrade;

    public PermissionDb() {
    }

    /**
     * Queries rows whose NAME equals permissionName. It returns null when none match, returns the
     * single row when exactly one matches, and throws IllegalStateException when several match.
     * The empty extra-condition array fills the varargs parameter of where so that only the one
     * condition applies.
     */
    @Nullable
    public static final PermissionDb getPermissionById(PermissionDbDao permissionDbDao, String permissionName){
        QueryBuilder queryBuilder = permissionDbDao.queryBuilder();
        WhereCondition condition = PermissionDbDao.Properties.Name.eq(permissionName);
        WhereCondition[] moreConditions = new WhereCondition[0];
        queryBuilder.where(condition, moreConditions);
        List result = queryBuilder.list();
        if(result == null){
            return null;
        } else if(result.size() == 1){
            return (PermissionDb) result.get(0);
        } else if(result.size() > 1){
            throw new IllegalStateException("More than one permission with same name found in the table: user_permissions");
        }
        return null;
    }

    public boolean getAllowed() {
        return this.allowed;
    }

    public Long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public boolean getOn_upgrade() {
        return this.on_upgrade;
    }

    public void setAllowed(boolean allowed) {
        this.allowed = allowed;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOn_upgrade(boolean on_upgrade) {
        this.on_upgrade = on_upgrade;
    }

    /**
     * Key-only constructor; name stays null and both flags stay false until set.
     */
    public PermissionDb(Long id) {
        this.id = id;
    }

    public PermissionDb(Long id, String name, boolean allowed, boolean on_upgrade) {
        this.id = id;
        this.name = name;
        this.allowed = allowed;
        this.on_upgrade = on_upgrade;
    }
}
