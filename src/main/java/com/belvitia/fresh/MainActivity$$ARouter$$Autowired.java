/*
 * Fills MainActivity's route parameters: looks up ARouter's SerializationService, then copies the
 * "tab_position" int extra into tabPosition, keeping the field's current value when the extra is
 * absent.
 */
package com.belvitia.fresh;

import com.alibaba.android.arouter.launcher.ARouter;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity)target;
    substitute.tabPosition = substitute.getIntent().getIntExtra("tab_position", substitute.tabPosition);
  }
}
