package com.valletro.d.response;

final class CashSummary extends BaseResponse {
}
