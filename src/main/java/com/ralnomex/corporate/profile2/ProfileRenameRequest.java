/*
 * Parameter object for ProfileRenameTask holding oldName and newName, both set at construction;
 * the task passes oldName to clearSessionFor.
 */
package com.ralnomex.corporate.profile2;

import com.ralnomex.corporate.request.core.Params;

public class ProfileRenameRequest extends Params {

    protected String oldName;
    protected String newName;


    public ProfileRenameRequest(String oldName, String newName) {
        this.oldName = oldName;
        this.newName = newName;
    }

}
