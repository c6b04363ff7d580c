/*
 * Typed result of the add-work post; it carries only the shared base response fields.
 */
package com.quamelia.ysmj.mobile.module.opus.response;

import com.quamelia.ysmj.mobile.api.BaseResponse;

import java.io.Serializable;

public class AddWorkResponse extends BaseResponse implements Serializable
{

    private static final long serialVersionUID = 724064845727542229L;

}
