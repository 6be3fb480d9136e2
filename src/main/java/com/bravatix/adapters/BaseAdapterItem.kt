package com.bravatix.adapters

/** A row of the documents folder list: a stored document or one still uploading. */
sealed class BaseAdapterItem
