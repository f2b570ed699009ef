package app.net

import com.google.gson.reflect.TypeToken
import app.model.NodeInfo

class TokenPairListType : TypeToken<List<NodeInfo>>()
