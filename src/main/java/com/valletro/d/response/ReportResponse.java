/*
 * An AccountSummary response type that adds no members to BaseResponse.
 */
package com.valletro.d.response;

import com.valletro.net.AccountSummary;

final class ReportResponse extends BaseResponse implements AccountSummary {
}
