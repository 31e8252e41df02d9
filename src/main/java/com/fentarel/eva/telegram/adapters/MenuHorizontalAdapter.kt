package com.fentarel.eva.telegram.adapters

import com.fentarel.eva.telegram.models.ModelHorizontal
import com.fentarel.eva.telegram.models.ModelMain

/**
 * The home screen's horizontal menu, drawn as the menu rows are.
 */
class MenuHorizontalAdapter(menu: List<ModelHorizontal>) :
    ItemRecyclerViewAdapter(menu.map { ModelMain(it.name, it.image, it.background) })
