/*
 * Only hasPermission is read to gate an article; msg is shown when access is refused.
 */
package com.galvovex.product.digital.epaperhistory.bean;

import java.io.Serializable;

/**
 * Reply of amuc getUserPermission: whether the member may read the digital papers.
 */
public class UserPaperPermission implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean success;
    public String msg;
    /** 1 when the member has reading permission. */
    public int permission;
    /** End of the permission, as the server writes it. */
    public String expireTime;

    public boolean hasPermission() {
        // Both must hold: a failed reply carrying 1, or a successful one carrying 0, means no
        // access.
        return success && permission == 1;
    }
}
