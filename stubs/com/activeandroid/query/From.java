/* ActiveAndroid replacement (stubs/): the rows of one model table, narrowed by where(clause, args). */
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {
    private final Class<? extends Model> modelClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();

    From(Class<? extends Model> modelClass) {
        this.modelClass = modelClass;
    }

    public From where(String clause, Object... values) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object value : values) {
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        return (List<T>) ActiveAndroid.query(modelClass, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), null);
    }

    public <T extends Model> T executeSingle() {
        @SuppressWarnings("unchecked")
        List<T> rows = (List<T>) ActiveAndroid.query(modelClass, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[0]), "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
