/*
 * Declares a response type that adds no members of its own to BaseResponse.
 */
package com.valletro.d.response;

final class PasswordResetResponse extends BaseResponse {
}
