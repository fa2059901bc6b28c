package core.lib.app.template.event;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * Posted when a downloaded collage template is picked.
 */
public class TemplateUseEvent {

    private final TemplateBean.Template template;

    public TemplateUseEvent(TemplateBean.Template template) {
        this.template = template;
    }

    public TemplateBean.Template getTemplate() {
        return template;
    }
}
