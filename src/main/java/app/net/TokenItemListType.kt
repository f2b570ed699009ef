package app.net

import com.google.gson.reflect.TypeToken
import app.model.AdBean

class TokenItemListType : TypeToken<List<AdBean>>()
