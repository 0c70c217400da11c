package com.ibm.xtools.richtext.example;

import com.ibm.xtools.richtext.emf.Body;
import com.ibm.xtools.richtext.emf.ImageType;
import com.ibm.xtools.richtext.emf.RichtextFactory;
import com.ibm.xtools.richtext.emf.internal.html.HTMLReader;
import com.ibm.xtools.richtext.gef.internal.commands.RichTextCommandStack;
import com.ibm.xtools.richtext.gef.internal.factories.INavigationProvider;
import com.ibm.xtools.richtext.gef.internal.notification.DomainNotifier;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellCheckService;
import com.ibm.xtools.richtext.gef.internal.spelling.SpellingMarkerManager;
import com.ibm.xtools.richtext.gef.internal.tools.RichTextTool;
import com.ibm.xtools.richtext.gef.internal.viewers.RichTextViewer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditDomain;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * A small program that embeds the rich text editor as its users do: it reads an HTML file into a
 * Body and opens a shell holding a {@link RichTextViewer} on it, with the edit domain, command
 * stack, tool, change notifier and spell checking that the editor expects from its host. It has no
 * menus or toolbars of its own; keyboard and mouse go to the editor.
 * <p>
 * Usage: <code>RichTextExample file.html</code>
 */
public class RichTextExample {

	/**
	 * Opens the file named by the first argument and runs the event loop until the shell is
	 * closed.
	 */
	public static void main(String[] args) throws IOException {
		// Any other argument count exits with status 2 before a display is created.
		if (args.length != 1) {
			System.err.println("Usage: RichTextExample file.html");
			System.exit(2);
		}
		Display display = new Display();
		// The loop runs until the user closes the shell that open created around the viewer.
		Shell shell = open(display, new File(args[0])).getControl().getShell();
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		// Reached only after the shell, and so its dispose listener, has been disposed.
		display.dispose();
	}

	/**
	 * Reads the file and opens a shell showing it in an editor, without running the event loop.
	 * 
	 * @return the viewer, whose control's shell is open
	 */
	public static RichTextViewer open(Display display, File file) throws IOException {
		Body body = read(file);
		Shell shell = new Shell(display);
		shell.setText(file.getName());
		shell.setLayout(new FillLayout());

		// The stack is set before the viewer joins the domain, which hooks the viewer to it.
		EditDomain domain = new EditDomain();
		domain.setCommandStack(new RichTextCommandStack());
		RichTextTool tool = new RichTextTool();
		// Making the tool active as well as default lets it handle input at once.
		domain.setDefaultTool(tool);
		domain.setActiveTool(tool);

		RichTextViewer viewer = new RichTextViewer();
		// The control is created inside the shell, whose fill layout sizes it to the window.
		viewer.createControl(shell);
		domain.addViewer(viewer);
		// A Ctrl+clicked link's target is opened by the program the desktop has for it.
		viewer.setProperty(INavigationProvider.class.getName(), (INavigationProvider)Program::launch);
		// The notifier is on the Body before the spell checker, which listens to it, is made.
		body.eAdapters().add(new DomainNotifier());
		viewer.setContents(body);

		final SpellCheckService spelling = new SpellCheckService(body);
		final SpellingMarkerManager markers = new SpellingMarkerManager(spelling, viewer);
		// Both are disposed with the shell, the markers first because they were built on the
		// spelling service.
		shell.addDisposeListener(e -> {
			markers.dispose();
			spelling.dispose();
		});

		shell.setSize(800, 700);
		shell.open();
		// Focus goes to the editor so that typing works without a first click.
		viewer.getControl().setFocus();
		return viewer;
	}

	/**
	 * Reads an HTML file into a Body held in a DocumentRoot. Relative image sources are resolved
	 * against the file, since the reader keeps them as written.
	 */
	private static Body read(File file) throws IOException {
		// Files.readString decodes as UTF-8, so a file in another encoding can fail with an
		// IOException.
		HTMLReader reader = new HTMLReader(Files.readString(file.toPath()));
		reader.load();
		Body body = RichtextFactory.eINSTANCE.createBody();
		body.getChildren().addAll(reader.getResults());
		// The DocumentRoot is created only to contain the Body and is not kept here.
		RichtextFactory.eINSTANCE.createDocumentRoot().setBody(body);
		URI base = URI.createFileURI(file.getAbsolutePath());
		for (Iterator<EObject> i = body.eAllContents(); i.hasNext();) {
			EObject node = i.next();
			// Each image URI is resolved against the file's absolute location; a URI that is
			// already absolute is returned unchanged by resolve.
			if (node instanceof ImageType)
				((ImageType)node).setUri(((ImageType)node).getUri().resolve(base));
		}
		return body;
	}
}
