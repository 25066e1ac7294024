package es.zaltaren.sdk.internal

class InternalOptions
