package app.doodle;

import com.prisario.photoeditor.entity.TemplateBean;

/**
 * The editor that poster template lists apply their choice to.
 */
public interface TemplateSelector {

    TemplateBean.Template getSelectedTemplate();

    void selectTemplate(TemplateBean.Template template);
}
