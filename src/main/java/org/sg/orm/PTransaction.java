/*
 * Runs one JDBC transaction over one connection per data source name: each connection is opened
 * once with auto-commit off and reused, then commit or rollback applies to all of them and closes
 * them. beginTransation hands this object to a Performer and switches it to transactional use.
 */
package org.sg.orm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;

public class PTransaction {
    private HashMap connections = new HashMap();

    public PTransaction() {
    }

    public void beginTransation(Performer performer) {
        performer.setTran(this);
        performer.setUseTransation(true);
    }

    protected Connection getConnection(String dtsource) {
        Connection ret = null;
        try {
            // Returns null, after printing the error, when the factory or setAutoCommit fails;
            // such a connection is not cached.
            if (this.connections.containsKey(dtsource)) {
                ret = (Connection) this.connections.get(dtsource);
            } else {
                ret = ConnectionFactory.getInstance().getConnection(dtsource);
                ret.setAutoCommit(false);
                this.connections.put(dtsource, ret);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void commit() throws SQLException {
        // If one commit throws, the remaining connections are neither committed nor closed and
        // stay in the map; the error is rethrown as an SQLException with only its message.
        try {
            Iterator ir = this.connections.values().iterator();
            while (ir.hasNext()) {
                Connection conn = (Connection) ir.next();
                conn.commit();
            }
            this.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException(ex.getMessage());
        }
    }

    public void close() throws SQLException {
        try {
            // Restores auto-commit before closing each connection; the map is cleared only if
            // every close succeeds.
            Iterator ir = this.connections.values().iterator();
            while (ir.hasNext()) {
                Connection conn = (Connection) ir.next();
                conn.setAutoCommit(true);
                conn.close();
            }
            this.connections.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException(ex.getMessage());
        }
    }

    public void rollback() throws SQLException {
        try {
            Iterator ir = this.connections.values().iterator();
            while (ir.hasNext()) {
                Connection conn = (Connection) ir.next();
                conn.rollback();
            }
            this.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            throw new SQLException(ex.getMessage());
        }
    }
}
