package com.bravatix.repository

import com.google.gson.reflect.TypeToken

/** The Gson type of a list of strings, as the database stores permission and iuid lists. */
class ListStringListType : TypeToken<List<String>>()
