/*
 * Supplies the action-specific parts that a parent HTTP parser needs for one server action sent
 * with POST. It turns numeric parameter keys into form field names, builds response objects from a
 * short type code through ResponseFactory, and sets the cipher settings used for encryption. Each
 * instance gets an action name and an int type id, which go to the parent constructor together
 * with the method "POST". RequestTable creates one instance per action.
 */
package com.valletro.d.a.request;

import com.valletro.net.Response;
import com.valletro.net.http.AbstractResponseParser;
import com.valletro.d.response.ResponseFactory;

final class PostRequest extends AbstractResponseParser {

    /**
     * Package-visible entry point that always sets the method to "POST", so callers give only the
     * action name and the type id.
     */
    protected PostRequest(final String pstrAction, final int pintTypeId) {
        this(pstrAction, "POST", pintTypeId);
    }

    private PostRequest(final String pstrAction, final String pstrMethod, final int pintTypeId) {
        super(pstrAction, pstrMethod, pintTypeId);
    }

    /**
     * Delegates to the shared ResponseFactory, so the class of the result depends only on the
     * code: for example, 508 gives a CashInfo and an unmapped code gives null.
     */
    @Override
    public Response createResponse(final short pshtTypeId) {
        return ResponseFactory.getInstance().createResponse(pshtTypeId);
    }

    /**
     * The keys are sparse. Any key without a case, such as 4 or 160, returns null, so callers must
     * treat null as an unsupported parameter. Example: 151 maps to "product_code".
     */
    @Override
    public String getParamName(final int pintKey) {
        String lstrKey = null;
        switch (pintKey) {
            case 0:
                lstrKey = "client_acc_code";
                break;
            case 1:
                lstrKey = "password";
                break;
            case 2:
                lstrKey = "lang";
                break;
            case 3:
                lstrKey = "exchange_code";
                break;
            case 20:
                lstrKey = "input_channel";
                break;
            case 26:
                lstrKey = "old_pwd";
                break;
            case 27:
                lstrKey = "new_pwd";
                break;
            case 50:
            	lstrKey = "log_login"; 
            	break;
            	
            case 51:
            	lstrKey = "log_login_remark";
            	break;
                
            case 58:
            	lstrKey = "second_pwd_question_code"; 
            	break;
            case 59:
            	lstrKey = "second_pwd"; 
            	break;	
            case 100:
                lstrKey = "order_no";
                break;
            case 101:
                lstrKey = "price";
                break;
            case 102:
                lstrKey = "qty";
                break;
            case 150:
                lstrKey = "bs_flag";
                break;
            case 151:
                lstrKey = "product_code";
                break;
            case 152:
                lstrKey = "order_type";
                break;
            case 153:
                lstrKey = "condition_code";
                break;
            case 154:
                lstrKey = "trigger_price";
                break;    
            case 162:
                lstrKey = "enableApprovalWarning";
                break;
            case 200:
                lstrKey = "order_status";
                break;
        }
        return lstrKey;
    }

    /**
     * Sets the cipher mode and the "encryptionKey" parameter on the parent just before each call,
     * so every encryption uses this setup whatever was set earlier.
     */
    @Override
    public String encrypt(final String pstrData) {
        super.setCipherMode("BlowFishECB"); // ECB
        super.setParameter("encryptionKey", "ENCRYPTION_KEY_PLACEHOLDER");
        return super.encrypt(pstrData);
    }

    @Override
    public void setParameter(final String pstrKey, final Object pobjValue) {
        super.setParameter(pstrKey, pobjValue);
    }

    @Override
    public void setCipherMode(final String pstrMode) {
        super.setCipherMode(pstrMode);
    }
}
